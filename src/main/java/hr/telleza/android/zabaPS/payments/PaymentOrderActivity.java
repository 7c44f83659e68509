/*
 * Runs the screen for entering a payment order: the user types it, opens it from a saved template,
 * or fills it from a scanned slip or barcode, and remote calls then check it, sign it and
 * optionally save it as a template. onCreate takes the order from saved state, from the launching
 * intent, or builds a fresh one from the chosen business subject and account, and showOrder copies
 * it into the form fields. buildOrder reads the fields back into a new PaymentOrder, and
 * validateOrder checks that order. Remote work runs in TaskExecutor activities started for result,
 * and onActivityResult chains them: a successful preview starts signing, a successful signing
 * shows a confirmation dialog, and the account and IBAN lookups fill in the recipient name. The
 * current order, the confirmation text and the scan flag survive recreation through the
 * instance-state bundle, while the deposit institutions are cached statically for every instance.
 */
package hr.telleza.android.zabaPS.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import hr.telleza.android.SessionManager;
import hr.telleza.android.adapter.RowAdapter;
import hr.telleza.android.login.LoginTask;
import hr.telleza.android.login.PasswordPurposeTask;
import hr.telleza.android.remoting.ServerClock;
import hr.telleza.android.remoting.StatusCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RemotingTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.utils.ArrayUtils;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.utils.StringUtils;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.NumberRangeEdit;
import hr.telleza.android.zabaPS.ZabaPSActivity;
import hr.telleza.android.zabaPS.model.PoslovniSubjekt;
import hr.telleza.android.zabaPS.model.Racun;
import hr.telleza.android.zabaPS.model.payments.PaymentOrder;
import hr.telleza.android.zabaPS.model.payments.TemplateInfo;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import net.altalin.activity.ScanOcr;
import net.altalin.recognition.RecognitionData;
import net.altalin.settings.RecognizerSettings;
import net.altalin.settings.factory.RecognizerSettingsFactory;

public class PaymentOrderActivity
  extends ZabaPSActivity
{
  /**
   * Request codes go to startActivityForResult and are dispatched in onActivityResult, so each
   * must stay unique among themselves.
   */
  private static final int REQUEST_SHOW_DEPOSIT_INSTITUTIONS = 4;
  private static final int REQUEST_CHECK_RECIPIENT_ACCOUNT = 5;
  private static final int REQUEST_OPEN_TEMPLATE = 6;
  private static final int REQUEST_PASSWORD_PURPOSES = 7;
  /**
   * Values 1 to 3 also serve as requestedAction in createTaskIntent, which tests for 1 and 2 by
   * these constants.
   */
  private static final int REQUEST_PERFORM_PREVIEW = 1;
  private static final int REQUEST_PERFORM_SIGN = 2;
  private static final int REQUEST_PERFORM_SEND = 3;
  private static final int REQUEST_CHECK_RECIPIENT_IBAN = 8;
  private static final int REQUEST_PERFORM_SSIGN = 9;
  private static final int REQUEST_SCAN_SLIP = 10;
  /**
   * Dialog ids used with showDialog and onCreateDialog; they are a separate namespace from the
   * request codes, so shared numbers such as 4 do not clash.
   */
  private static final int DIALOG_CONFIRM_SEND = 0;
  private static final int DIALOG_SAVE_TEMPLATE = 1;
  private static final int DIALOG_SHOW_DEPOSIT_INSTITUTIONS = 2;
	private static final int DIALOG_SHOW_ERROR = 3;
  private static final int DIALOG_SHOW_PASSWORD_PURPOSES = 4;
	private static final int DIALOG_ALERT = 5;
	/**
	 * Process-wide cache of deposit institution names, index-aligned with depositInstitutionCodes;
	 * null means not loaded yet, which makes loadDepositInstitutions fetch the list instead of
	 * showing the dialog.
	 */
	private static String[] depositInstitutionNames = null;
	/**
	 * Šifre depozitnih institucija.
	 */
	static String[] depositInstitutionCodes = null;
  /**
   * Nalog za plaćanje za koji se izvodi radnja.
   */
  PaymentOrder paymentOrder;
  /**
   * Odabrani poslovni subjekt.
   */
  PoslovniSubjekt businessSubject;
  /**
   * Odabrani račun na poslovnom subjektu.
   */
  private Racun account;
	/**
	 * Poruka koja će biti prikazana nakon autorizacije.
	 */
	private String confirmationMessage;
  /**
   * Oznaka predložak načina prikazivanja forme.
   */
  private boolean templateMode = false;
  /**
   * Oznaka skenirajući način prikazivanja forme.
   */
  private boolean scanMode = false;
  /**
   * Oznaka da je skeniranje uplatnice uspješno obavljeno
   */
  private boolean orderScanned = false;
  /**
   * Uređivačko polje s nazivom predloška.
   */
  private EditText templateNameEdit = null;
  /**
   * Uređivačko polje s IBAN-om platitelja.
   */
  private EditText payerIbanEdit = null;
  /**
   * Shows and edits the order's purpose field, which the account and IBAN lookups also fill;
   * validateOrder requires it unless the order's quantity is above 1.
   */
  private EditText recipientNameEdit = null;
	/**
	 * Holds the recipient IBAN, stored uppercased through Racun.toIban in referenceModel; leaving
	 * it empty switches validation to the bank code and account number pair.
	 */
	EditText recipientIbanEdit = null;
	/**
	 * Šifra banke primatelja.
	 */
	EditText bankCodeEdit = null;
	/**
	 * Broj računa primatelja.
	 */
	EditText accountNumberEdit = null;
	/**
	 * Uređivačko polje s detaljnom adresom primatelja.
	 */
	private EditText recipientDetailedAddressEdit = null;
  /**
   * Mapped to the order's description field in both showOrder and buildOrder.
   */
  private EditText recipientAddressEdit = null;
	/**
	 * Uređivačko polje s iznosom isplate.
	 */
	private AmountEdit amountEdit = null;
  /**
   * buildOrder maps this group's checked id to order type 1 or 2, or to -1 when neither known
   * button is checked; the checked id is also kept in instance state.
   */
  RadioGroup executionMethodGroup = null;
	/**
	 * Uređivačko polje s šifrom namjene.
	 */
	EditText purposeCodeEdit = null;
	/**
	 * Uređivačko polje opsega broja.
	 */
	private NumberRangeEdit numberRangeEdit = null;
	/**
	 * Uređivačko polje s modelom poziva na broj za primatelja plaćanja.
	 */
	private EditText referenceModelEdit = null;
	/**
	 * Uređivačko polje s referencom za primatelja plaćanja.
	 */
	private EditText referenceEdit = null;
	/**
	 * Uređivačko polje s datumom dospijeća.
	 */
	private DateEditPicker dueDatePicker = null;
  /**
   * Mapped to payerNote; validateOrder rejects it when blank after trimming.
   */
  private EditText paymentDescriptionEdit = null;
	/**
	 * Uređivačko polje s modelom poziva na broj za platitelja plaćanja.
	 */
	private EditText payerReferenceModelEdit = null;
	/**
	 * Uređivačko polje s referencom za platitelja plaćanja.
	 */
	private EditText payerReferenceEdit = null;
  // Inicijalizirani gumbi na formi općenito
  Button bankPickerButton = null;
  /**
   * These buttons are package-visible and each gets its own listener class in onCreate.
   */
  Button checkAccountButton = null;
  Button checkIbanButton = null;
  private Button purposeCodeButton = null;
  private Button templatesButton = null;
  private Button scanButton = null;

  /**
   * Fixed cutoff compared with the server clock, at midnight in the device time zone; once the
   * server date is after it, the legacy bank code and account number fields are cleared, hidden
   * and left out of the order, and only the IBAN is used.
   */
  private final Date cutoffDate = new GregorianCalendar(2013, 6-1, 31).getTime();

	/**
	 * Stvara zahtjev za radnju nad nalogom za plaćanje.
	 * @param app zaslonska klijentska aplikacija
	 * @param context kontekst korisničkog sučelja
	 * @param paymentOrder nalog za plaćanja na kojem se obavlja radnja
	 * @param businessSubject poslovni subjekt na kojem se obavlja radnja
	 * @param requestedAction radnja koja se obavlja
	 * @param templateLabel podatak o predlošku koji se šalje pri spremanju predloška
	 * @param templateCode podatak o predlošku koji se šalje pri spremanju predloška
	 * @return zahtjev za obavljanje radnje
	 */
	public static Intent createIntent(SessionManager app,
									  Context context, 
									  PaymentOrder paymentOrder,
									  PoslovniSubjekt businessSubject,
									  int requestedAction, 
									  String templateLabel, 
									  String templateCode) {
		// Delegates with an empty title, which createTaskIntent treats as blank, so the default
		// title is used.
		return createTaskIntent(app, context, paymentOrder, businessSubject, requestedAction, templateLabel, templateCode, "");
	}

	/**
	 * Stvara zahtjev za radnju nad nalogom za plaćanje.
	 * @param app zaslonska klijentska aplikacija
	 * @param context kontekst korisničkog sučelja
	 * @param paymentOrder nalog za plaćanja na kojem se obavlja radnja
	 * @param businessSubject poslovni subjekt na kojem se obavlja radnja
	 * @param requestedAction radnja koja se obavlja
	 * @param templateLabel podatak o predlošku koji se šalje pri spremanju predloška
	 * @param templateCode podatak o predlošku koji se šalje pri spremanju predloška
	 * @param title naziv zadatka; ako je prazan, koristi se zadani naziv
	 * @return zahtjev za obavljanje radnje
	 */
	public static Intent createTaskIntent(SessionManager app, 
										  Context context,
										  PaymentOrder paymentOrder,
										  PoslovniSubjekt businessSubject,
										  int requestedAction,
										  String templateLabel,
										  String templateCode,
										  String title) {
	  // Parameters are positional: the remote method reads them by index, so adding, removing or
	  // reordering entries changes what the server receives.
	  Vector parameters = new Vector();
	  String method;
	  String defaultTitle;
	  Intent intent;
	  
	  // Preview sends 21 values, with the recipient IBAN (referenceModel) before the legacy
	  // account number (referenceNumber); the empty string holds a fixed slot.
	  if (requestedAction == REQUEST_PERFORM_PREVIEW) {
	    parameters.addElement(paymentOrder.recipientAddress);
      parameters.addElement(paymentOrder.recipientCountry);
      parameters.addElement(paymentOrder.recipientCity);
      parameters.addElement(paymentOrder.purpose);
      parameters.addElement(paymentOrder.referenceModel);
      parameters.addElement(paymentOrder.referenceNumber);
      parameters.addElement(paymentOrder.currency);
      parameters.addElement(paymentOrder.comment);
      parameters.addElement(paymentOrder.type);
      parameters.addElement(paymentOrder.status);
      parameters.addElement(paymentOrder.bankCode);
      parameters.addElement(paymentOrder.bankName);
      parameters.addElement(paymentOrder.payerAccount);
      parameters.addElement(paymentOrder.payerNote);
      parameters.addElement(paymentOrder.payerReference);
      parameters.addElement(paymentOrder.recipientAccount);
      parameters.addElement(paymentOrder.amount);
      parameters.addElement(paymentOrder.dueDate);
      parameters.addElement(paymentOrder.description);
      parameters.addElement("");
      parameters.addElement(paymentOrder.quantity);
			method = "mac_provjeraNalogaHUB3Ver3";
	  } else if (requestedAction == REQUEST_PERFORM_SIGN) {
      // Signing sends 23 values; it adds recipientName, which comes from the preview response, and
      // lists referenceNumber before referenceModel, the reverse of the preview order.
      parameters.addElement(paymentOrder.recipientName);
      parameters.addElement(paymentOrder.recipientAddress);
      parameters.addElement(paymentOrder.recipientCountry);
      parameters.addElement(paymentOrder.recipientCity);
      parameters.addElement(paymentOrder.purpose);
      parameters.addElement(paymentOrder.referenceNumber);
      parameters.addElement(paymentOrder.referenceModel);
      parameters.addElement(paymentOrder.currency);
      parameters.addElement(paymentOrder.comment);
      parameters.addElement(paymentOrder.type);
      parameters.addElement(paymentOrder.status);
      parameters.addElement(paymentOrder.bankCode);
      parameters.addElement(paymentOrder.bankName);
      parameters.addElement(paymentOrder.payerAccount);
      parameters.addElement(paymentOrder.payerNote);
      parameters.addElement(paymentOrder.payerReference);
      parameters.addElement(paymentOrder.recipientAccount);
      parameters.addElement(paymentOrder.amount);
      parameters.addElement(paymentOrder.dueDate);
      parameters.addElement(paymentOrder.description);
      parameters.addElement("");
      parameters.addElement("");
      parameters.addElement(paymentOrder.quantity);
			method = "mac_unosNalogaHUB3Ver3";
	  } else {
      // Every other action code, REQUEST_PERFORM_SEND included, takes this template-save layout of
      // 20 values, which reads businessSubject and the templateLabel and templateCode arguments;
      // the preview and sign branches never read those arguments.
      parameters.addElement(businessSubject.registrationNumber);
      parameters.addElement(businessSubject.name);
      parameters.addElement(templateCode);
      parameters.addElement(templateLabel);
      parameters.addElement(paymentOrder.purpose);
      parameters.addElement(paymentOrder.referenceModel);
      parameters.addElement(paymentOrder.referenceNumber);
      parameters.addElement(paymentOrder.currency);
      parameters.addElement(paymentOrder.dueDate);
      parameters.addElement(paymentOrder.description);
      parameters.addElement(paymentOrder.comment);
      parameters.addElement(paymentOrder.type);
      parameters.addElement(paymentOrder.payerReference);
      parameters.addElement(paymentOrder.status);
      parameters.addElement(paymentOrder.bankCode);
      parameters.addElement(paymentOrder.bankName);
      parameters.addElement(paymentOrder.payerNote);
      parameters.addElement(paymentOrder.recipientAccount);
      parameters.addElement(paymentOrder.amount);
      parameters.addElement(paymentOrder.recipientCity);
	    method = "saveOrUpdatePredlozakHUB3";
	  }
	  
	  // Only preview gets a built title. One of two string templates is picked by whether an IBAN
	  // is present, then #4# gets the amount formatted with '.' and ',' separators and #5# gets
	  // the due date text kept in payerAccount.
	  if (requestedAction == REQUEST_PERFORM_PREVIEW) {
	    // With an IBAN, #1# takes recipientCity and #2# takes the IBAN; without one, #2# and #3#
	    // take the bank code (held in currency) and the account number (referenceNumber) instead.
	    defaultTitle = StringUtils.replaceRecursive(StringUtils.replaceRecursive(paymentOrder.referenceModel != null && paymentOrder.referenceModel.length() > 0 ? StringUtils.replaceRecursive(StringUtils.replaceRecursive(context.getString(2131100067), "#1#", paymentOrder.recipientCity, false), "#2#", paymentOrder.referenceModel, false) : StringUtils.replaceRecursive(StringUtils.replaceRecursive(StringUtils.replaceRecursive(context.getString(2131099952), "#1#", paymentOrder.recipientCity, false), "#2#", paymentOrder.currency, false), "#3#", paymentOrder.referenceNumber, false), "#4#", StringUtils.formatWithSeparators(paymentOrder.comment, ".", ","), false), "#5#", paymentOrder.payerAccount, false);
	  } else if (requestedAction == REQUEST_PERFORM_SIGN) {
      defaultTitle = context.getString(2131099953);
	  } else {
	    defaultTitle = null;
	  }
	  
	  // A non-blank caller title wins; a title of only spaces, such as "  ", is treated as absent.
	  if (title != null && title.trim().length() > 0) {
	    defaultTitle = title;
	  }
	  
		// Stvori zadatak za udaljeni poziv
		RemotingTask remotingTask = new RemotingTask(app,
													 false,
													 method,
													 ArrayUtils.toArray(parameters, new Object[parameters.size()]));
		// Only the send action passes an extra string to TaskExecutor.createIntent; the other
		// actions pass null in that slot.
		if (requestedAction == REQUEST_PERFORM_SEND) {
			intent = TaskExecutor.createIntent(context, remotingTask, defaultTitle, context.getString(2131099896), null);
		} else {
			intent = TaskExecutor.createIntent(context, remotingTask, defaultTitle, null, null);
		}
		
		return intent;
	}
  
  /**
   * Uklanja prefiks poziva na broj iz vrijednosti i po potrebi dodaje zadani prefiks.
   * @param value vrijednost polja
   * @param fieldPrefix prefiks koji se dodaje na početak ili <code>null</code>
   * @return obrađena vrijednost, odnosno prazan niz ako je vrijednost prazna
   */
  static public String formatWithPrefix(String value, String fieldPrefix) {
    String result;
    
    // Null or empty input yields "" even when fieldPrefix is set, so an empty reference model
    // never turns into a bare prefix.
    if (value != null && value.length() != 0) {
			final String referencePrefix = LoginTask.getLoginInfo().referencePrefix;
			
			// String.replace removes every occurrence of the login reference prefix, not just a
			// leading one; with prefix P, "P12" and fieldPrefix "" gives "12", and with
			// fieldPrefix "P" it gives "P12".
			result = value.replace(referencePrefix, "");
      if (fieldPrefix != null) {
        result = fieldPrefix + result;
      }
    } else {
      result = "";
    }
    
    return result;
  }
	
  /**
   * Prikaz naloga u odabranom obliku na sučelju.
   * @param paymentOrder nalog za plaćanje
   */
	private void showOrder(PaymentOrder paymentOrder) {
    int paymentOptionId;
    Integer paymentOption;
	  // Keeps the previously shown order so its payer-side values can be carried over.
	  PaymentOrder previousOrder = this.paymentOrder;
	  
	  this.paymentOrder = paymentOrder;
	  
	  // On first display there is no previous order. After that, recipientAddress, recipientCity,
	  // recipientCountry, recipientAccount and amount always come from the previous order and
	  // replace whatever the new order held, a scanned one included.
	  if (previousOrder != null) {
			paymentOrder.recipientAddress = previousOrder.recipientAddress;
			paymentOrder.recipientCity = previousOrder.recipientCity;
			paymentOrder.recipientCountry = previousOrder.recipientCountry;
			paymentOrder.recipientAccount = previousOrder.recipientAccount;
			paymentOrder.amount = previousOrder.amount;
	  }
	  
		// Prikaži osnovne podatke
    payerIbanEdit.setText(StringUtils.nullToEmpty(paymentOrder.recipientCity, true).toUpperCase());
    // Each widget shows an order field with a different name, and this mapping must stay the exact
    // inverse of buildOrder; for example, purpose goes into the recipient name field and comes
    // back from it.
    recipientNameEdit.setText(StringUtils.nullToEmpty(paymentOrder.purpose, true));

    recipientIbanEdit.setText(StringUtils.nullToEmpty(paymentOrder.referenceModel, true).toUpperCase());
		// After the cutoff the legacy bank code and account number fields are emptied rather than
		// filled from the order.
		if (ServerClock.getInstance().getServerDate().after(cutoffDate)) {
			bankCodeEdit.setText("");
			accountNumberEdit.setText("");
		} else {
			bankCodeEdit.setText(StringUtils.nullToEmpty(paymentOrder.currency, true));
			accountNumberEdit.setText(StringUtils.nullToEmpty(paymentOrder.referenceNumber, true));
		}
		recipientDetailedAddressEdit.setText(StringUtils.nullToEmpty(paymentOrder.dueDate, true));
		recipientAddressEdit.setText(StringUtils.nullToEmpty(paymentOrder.description, true));
		// The amount lives in the order's comment field and is handed to AmountEdit as text.
		amountEdit.setAmount(paymentOrder.comment);
		
		// Odaberi nacin izvrsenja naloga; ako nije zadan ili ga nema na formi, odabire se prvi
    paymentOption = paymentOrder.type;
    // Tries the order's type first. A null type, an unknown type, or a type whose button is absent
    // from the layout falls back to type 1 on the next pass; for example, type 7 maps to -1 and
    // retries as 1.
    while (true) {
      paymentOptionId = -1;
      if (paymentOption != null) switch (paymentOption.intValue()) {
        case 1:
          paymentOptionId = 2131230808;
          break;
        case 2:
          paymentOptionId = 2131230809;
          break;
        default:
      }
      if (paymentOptionId != -1) {
        RadioButton paymentOptionButton = (RadioButton)this.findViewById(paymentOptionId);
        if (paymentOptionButton != null) {
          paymentOptionButton.setChecked(true);
          break;
        }
      }
      paymentOption = Integer.valueOf(1);
    }
		purposeCodeEdit.setText(paymentOrder.payerReference);
		// A null status is shown as 0.
		numberRangeEdit.setValue((paymentOrder.status != null ? paymentOrder.status.intValue() : 0));
		// Reference models are shown with the login prefix stripped because fieldPrefix is "";
		// buildOrder puts the prefix back.
		referenceModelEdit.setText(formatWithPrefix(StringUtils.nullToEmpty(paymentOrder.bankCode, true), ""));
		referenceEdit.setText(StringUtils.nullToEmpty(paymentOrder.bankName, true));
		payerReferenceModelEdit.setText(formatWithPrefix(StringUtils.nullToEmpty(paymentOrder.recipientAccount, true), ""));
		payerReferenceEdit.setText(StringUtils.nullToEmpty(paymentOrder.amount, true));
		// The due date picker always starts at the server date, not at the date the order carries
		// in payerAccount.
		dueDatePicker.setDate(ServerClock.getInstance().getServerDate());
    paymentDescriptionEdit.setText(StringUtils.nullToEmpty(paymentOrder.payerNote, true));
  }

	/**
	 * Prikazuje pogrešku tijekom validacije naloga za plaćanje.
	 * @param returnedValues rezultat validacije naloga za plaćanje
	 */
	private void showValidationError(Object[] returnedValues) {
	  Date dueDate;
	  // The payload is read by index: element 2 holds the server's message and element 5 holds an
	  // optional corrected due date in dd.MM.yyyy form.
	  String note = getString(2131099954) + (String)returnedValues[2];
	  
		// Prikaži što treba ispraviti ako ima što
	  if (StringUtils.trimToNull((String)returnedValues[5], true) != null) {
	    // The suggested date is parsed in the server clock's time zone, stored back into
	    // payerAccount and put into the picker, which takes focus so the change is visible.
	    dueDate = DateUtils.parseDate((String)returnedValues[5], "dd.MM.yyyy", ServerClock.getInstance().getTimeZone());
	    paymentOrder.payerAccount = (String)returnedValues[5];
			dueDatePicker.setDate(dueDate);
			dueDatePicker.requestFocus();
	    note += getString(2131099955) + returnedValues[5] + ".";
	  }
		
		Toast.makeText(this,
					   note,
					   Toast.LENGTH_LONG).show();
	}

	/**
	 * Provjerava broj računa.
	 * @param value broj računa
	 * @return <code>true</code> ako je broj računa ispravan
	 */
	static boolean isValidAccountNumber(String value) {
		// Delegates entirely to Racun.isSpecialAccount.
		return Racun.isSpecialAccount(value);
	}

	/**
	 * Validacija naloga za plaćanje.
	 * @param prepareToSave ako je <code>true</code> i nalog je ispravan, sastavljeni nalog postaje tekući nalog
	 * @return kontrola i poruka pogreške ako postoji pogreška, inače <code>null</code>
	 */
	Object[] validateOrder(boolean prepareToSave) {
		// Validation always runs on a freshly built order, so the current order is replaced only
		// when prepareToSave is set and every check passes.
		PaymentOrder paymentOrder = buildOrder();
    Object[] result = null;

		// Validacija IBAN-a ili računa primatelja
		if (recipientIbanEdit.getText().length() == 0) {
			// Raščlamba datuma dospijeća, rezultat se ne koristi
			DateUtils.parseDate(paymentOrder.payerAccount, "dd.MM.yyyy", TimeZone.getDefault());
			// Once past the cutoff, with no IBAN, any text left in the legacy account or bank code
			// field is an error reported on the IBAN field. Otherwise the account must be exactly
			// 10 characters and the trimmed bank code exactly 7.
			if (ServerClock.getInstance().getServerDate().after(cutoffDate) && (accountNumberEdit.getText().toString().length() > 0 || bankCodeEdit.getText().toString().trim().length() > 0)) {
				result = new Object[] { recipientIbanEdit, getString(2131100096) };
			} else if (accountNumberEdit.getText().toString().length() != 10) {
				result = new Object[] { accountNumberEdit, getString(2131099943) };
			} else if (bankCodeEdit.getText().toString().trim().length() != 7) {
				result = new Object[] { bankCodeEdit, getString(2131099944) };
			}
		} else {
			// An entered IBAN only needs 21 or more characters here; its content is not checked
			// locally.
			if (recipientIbanEdit.getText().toString().length() < 21) {
				result = new Object[] { recipientIbanEdit, getString(2131100068) };
			}
		}
		
    // These checks run only when the account fields passed, so at most one error is returned, the
    // first in field order. A recipient name is not required when quantity is above 1, as with
    // scanned orders (2, 3 or 4).
    if (result == null) {
			// Validacija naziva primatelja plaćanja
			if (paymentOrder.quantity.intValue() > 1 || recipientNameEdit.getText().toString().length() != 0) {
				// Validacija unesenog iznosa
				if (amountEdit.getNumericAmount() < 1) {
					// Amounts below 1, as AmountEdit.getNumericAmount reports them, are rejected
					// before the description is checked.
					result = new Object[] { amountEdit, getString(2131099945) };
				} else {
					// Validacija unesenog opisa plaćanja
					if (paymentDescriptionEdit.getText().toString().trim().length() == 0) {
						result = new Object[] { paymentDescriptionEdit, getString(2131100004) };
					}
				}
			} else {
				result = new Object[] { recipientNameEdit, getString(2131099951) };
			}
    }
    
    // The template info is copied from the current order because buildOrder does not read it from
    // the form.
    if (prepareToSave && result == null) {
      paymentOrder.template = this.paymentOrder.template;
      this.paymentOrder = paymentOrder;
    }
    
    return result;
  }

  /**
   * Sastavlja nalog za plaćanje iz podataka unesenih na sučelju.
   * @return nalog za plaćanje
   */
  PaymentOrder buildOrder() {
    // A new order is created on every call, so callers that change it leave the current order
    // untouched.
    PaymentOrder paymentOrder = new PaymentOrder();
    int paymentOptionId;
    
    // Payer address, payer IBAN, payer account and quantity have no editable field (the payer IBAN
    // field is disabled), so they are copied from the current order, which must already be set.
    paymentOrder.recipientAddress = StringUtils.nullToEmpty(this.paymentOrder.recipientAddress, true);
    paymentOrder.recipientCity = StringUtils.nullToEmpty(this.paymentOrder.recipientCity, true);
    paymentOrder.recipientCountry = StringUtils.nullToEmpty(this.paymentOrder.recipientCountry, true);
		paymentOrder.quantity = this.paymentOrder.quantity;
    paymentOrder.purpose = StringUtils.nullToEmpty(recipientNameEdit.getText().toString(),
												   true);
		// The IBAN text is uppercased before Racun.toIban, so "hr12" and "HR12" give the same
		// value.
		paymentOrder.referenceModel = StringUtils.nullToEmpty(Racun.toIban(recipientIbanEdit.getText().toString().toUpperCase()),
														 	   true);
		// After the cutoff the legacy fields are sent as null, not as empty strings.
		if (ServerClock.getInstance().getServerDate().after(cutoffDate)) {
			paymentOrder.currency = null;
			paymentOrder.referenceNumber = null;
		} else {
			paymentOrder.currency = StringUtils.nullToEmpty(bankCodeEdit.getText().toString(),
														    true);
			paymentOrder.referenceNumber = StringUtils.nullToEmpty(accountNumberEdit.getText().toString(),
																   true);
		}
		paymentOrder.dueDate = StringUtils.nullToEmpty(recipientDetailedAddressEdit.getText().toString(),
													   true);
		paymentOrder.description = StringUtils.nullToEmpty(recipientAddressEdit.getText().toString(),
														   true);
		paymentOrder.comment = amountEdit.getAmount();
		
		// Odaberi nacin izvrsenja naloga
		paymentOptionId = -1;
    // Only the two known button ids map to a type; no selection leaves -1.
    switch (executionMethodGroup.getCheckedRadioButtonId()) {
      case 2131230808:
        paymentOptionId = 1;
        break;
      case 2131230809:
        paymentOptionId = 2;
        break;
      default:
    }
		paymentOrder.type = new Integer(paymentOptionId);
    paymentOrder.payerReference = StringUtils.nullToEmpty(purposeCodeEdit.getText().toString(),
														  true);
		paymentOrder.status = new Integer(numberRangeEdit.getValue());
    // The login reference prefix is added back here, undoing the strip in showOrder; an empty
    // model stays "".
    paymentOrder.bankCode = formatWithPrefix(StringUtils.nullToEmpty(referenceModelEdit.getText().toString(),
																	 true), 
                                             LoginTask.getLoginInfo().referencePrefix);
    paymentOrder.bankName = StringUtils.nullToEmpty(referenceEdit.getText().toString(),
													true);
		// payerAccount carries the due date as text in dd.MM.yyyy form, the format that
		// showValidationError and the preview title also use.
		paymentOrder.payerAccount = dueDatePicker.getFormattedDate("dd.MM.yyyy");
    paymentOrder.payerNote = StringUtils.nullToEmpty(paymentDescriptionEdit.getText().toString(),
													 true);
    paymentOrder.recipientAccount = formatWithPrefix(StringUtils.nullToEmpty(payerReferenceModelEdit.getText().toString(),
																			 true),
                                                     LoginTask.getLoginInfo().referencePrefix);
    paymentOrder.amount = StringUtils.nullToEmpty(payerReferenceEdit.getText().toString(),
												  true);
		if (paymentOrder.recipientAccount == null) {
			paymentOrder.recipientAccount = "";
		}
		if (paymentOrder.amount == null) {
			paymentOrder.amount = "";
		}
    
    return paymentOrder;
  }

	/**
	 * Kontrola računa primatelja.
	 */
	final void checkRecipientAccount() {
		// Sends the bank code and account number as typed; onActivityResult fills in the recipient
		// name on success, or shows the server's message in the error dialog.
		Intent intent = TaskExecutor.createIntent(this, new RemotingTask(app, true, "provjeraRacunaPrimatelja", new Object[] {bankCodeEdit.getText().toString(),
											  accountNumberEdit.getText().toString()}), null, null, null);
		startActivityForResult(intent, REQUEST_CHECK_RECIPIENT_ACCOUNT);
	}

	/**
	 * Kontrola IBAN-a primatelja.
	 */
	final void checkRecipientIban() {
		// Works like checkRecipientAccount but sends the raw IBAN text; it also starts on its own
		// after a barcode scan that has no recipient name.
		Intent intent = TaskExecutor.createIntent(this, new RemotingTask(app, true, "provjeraIBANAPrimatelja", new Object[] {recipientIbanEdit.getText().toString()}), null, null, null);
		startActivityForResult(intent, REQUEST_CHECK_RECIPIENT_IBAN);
	}

	/**
	 * Učitavanje popisa depozitnih institucija.
	 */
	final void loadDepositInstitutions() {
		Intent intent;

		// Only the first call in the process fetches the list; onActivityResult then fills the
		// static arrays and calls this method again, which now shows the dialog.
		if (depositInstitutionNames == null) {
			intent = TaskExecutor.createIntent(this, new RemotingTask(app, true, "getPopisDepozitnihInstitucija"), null, null, null);
			startActivityForResult(intent, REQUEST_SHOW_DEPOSIT_INSTITUTIONS);
		} else {
			showDialog(DIALOG_SHOW_DEPOSIT_INSTITUTIONS);
		}
	}

	/**
	 * Pokretanje skeniranja naloga za plaćanje.
	 */
	final void startScan() {
		// The scanner starts for result; onActivityResult handles REQUEST_SCAN_SLIP and reads the
		// recognised fields from the EXTRAS_PAYMENT_DATA parcelable.
		Intent startRecognitionActivity = new Intent(this, ScanOcr.class);
		
		// Set scan mode
		startRecognitionActivity.putExtra("EXTRAS_PROGRESSBAR", false);
		startRecognitionActivity.putExtra("EXTRAS_VIEWFINDER_MOVEABLE", true);
		startRecognitionActivity.putExtra("EXTRAS_SHOW_HELP_ON_FIRST_RUN", false);
		
		RecognizerSettings settings;
		
		// Create optimal settings object and enable the supported payment formats
		settings = RecognizerSettingsFactory.createOptimalSettings();
		settings.setScanCroatianPdf417Barcode(true);
		settings.setScanCroatianSlip(true);
		settings.setScanQRCode(true);
		startRecognitionActivity.putExtra("EXTRAS_SETTINGS", settings);

		// Start recognition activity
		startActivityForResult(startRecognitionActivity, REQUEST_SCAN_SLIP);
	}

	/**
	 * Prikazuje popis namjena lozinke; ako popis još nije učitan, najprije ga učitava.
	 * @param activity aktivnost na kojoj se prikazuje popis
	 */
	static void showPasswordPurposes(PaymentOrderActivity activity) {
		// An empty cache means the purposes were never loaded, so a PasswordPurposeTask runs first
		// and onActivityResult shows the dialog once it succeeds; the method is static and acts on
		// the activity passed in.
		if (PasswordPurposeTask.getCachedPasswordPurposes().length == 0) {
			activity.startActivityForResult(TaskExecutor.createIntent(activity, new PasswordPurposeTask(activity.app), null, null, null), REQUEST_PASSWORD_PURPOSES);
		} else {
			activity.showDialog(DIALOG_SHOW_PASSWORD_PURPOSES);
		}
	}

	/**
	 * Otvaranje spremljenog predloška.
	 */
	final void openTemplates() {
		Intent intent;
		
		// The business subject's identifier and name select the templates; TemplatesActivity shows
		// the result, and the chosen order comes back under REQUEST_OPEN_TEMPLATE.
		intent = TaskExecutor.createIntent(this, new RemotingTask(app, true, "getPopisPredlozaka", new Object[] { businessSubject.registrationNumber,
																														    businessSubject.name }), null, null, TemplatesActivity.class);
		// Forwards the business subject extra so the template list screen receives it as well.
		intent.putExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT", (Parcelable)getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT"));
		startActivityForResult(intent, REQUEST_OPEN_TEMPLATE);
	}

	/**
	 * Onemogućava uređivanje podataka.
	 */
	private void disableEditing() {
		// Disables form views by id, among them the scan button, the template name, the
		// recipient name and IBAN fields and both execution method radio buttons, so a scanned
		// order cannot be edited.
		findViewById(2131230788).setEnabled(false);
		findViewById(2131230790).setEnabled(false);
		findViewById(2131230792).setEnabled(false);
		findViewById(2131230793).setEnabled(false);
		findViewById(2131230797).setEnabled(false);
		findViewById(2131230798).setEnabled(false);
		findViewById(2131230801).setEnabled(false);
		findViewById(2131230803).setEnabled(false);
		findViewById(2131230804).setEnabled(false);
		findViewById(2131230805).setEnabled(false);
		findViewById(2131230806).setEnabled(false);
		findViewById(2131230808).setEnabled(false);
		findViewById(2131230809).setEnabled(false);
		findViewById(2131230807).setEnabled(false);
		findViewById(2131230810).setEnabled(false);
		findViewById(2131230811).setEnabled(false);
		findViewById(2131230813).setEnabled(false);
		findViewById(2131230814).setEnabled(false);
		findViewById(2131230816).setEnabled(false);
		findViewById(2131230818).setEnabled(false);
		findViewById(2131230819).setEnabled(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, 
									int resultCode, 
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Pogledaj status
		OpenResponse openResponse;
		Object[] responsePayload;
		Intent intent;
		int status;
		
		// A null result intent becomes status -1. Only the scan and template cases look at
		// resultCode; the task cases rely solely on the status extra.
		if (data == null) {
			status = -1;
		} else {
			status = data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
		}
		
		// Analiziraj rezultat prema započetom zahtjevu
		switch (requestCode) {
			// A successful preview whose payload element 0 is true chains straight into signing;
			// the server's element 3 becomes recipientName, which the sign parameters need.
			case REQUEST_PERFORM_PREVIEW:
				if (StatusCodes.isSuccess(status)) {
					openResponse = (OpenResponse)data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
					responsePayload = openResponse.getPayload();
					if (((Boolean)responsePayload[0]).booleanValue()) {
						paymentOrder.recipientName = (String)responsePayload[3];
						// The template label and code are passed along, but the sign branch of
						// createTaskIntent does not read them.
						intent = createIntent(app,
											  this,
											  paymentOrder,
											  null,
											  REQUEST_PERFORM_SIGN,
											  paymentOrder.template != null ? paymentOrder.template.label : null,
											  paymentOrder.template != null ? paymentOrder.template.code : null);
						startActivityForResult(intent, REQUEST_PERFORM_SIGN);
					} else {
						showValidationError(responsePayload);
					}
				}
				break;
			case REQUEST_PERFORM_SIGN:
				if (StatusCodes.isSuccess(status)) {
					openResponse = (OpenResponse)data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
					responsePayload = openResponse.getPayload();
					if (((Boolean)responsePayload[0]).booleanValue()) {
						// The confirmation text comes from payload element 2 when that is a
						// non-blank string, and gets a trailing period if missing, so "Order
						// accepted" becomes "Order accepted."; otherwise a default resource string
						// is used.
						confirmationMessage = null;
						if (responsePayload[2] instanceof String) {
							confirmationMessage = StringUtils.trimToNull((String)responsePayload[2], true);
						}
						if (confirmationMessage == null) {
							confirmationMessage = getString(2131099956);
						} else {
							if (!confirmationMessage.endsWith(".")) {
								confirmationMessage += '.';
							}
						}
						// The dialog is built in onCreateDialog from confirmationMessage, which is
						// why the message is kept in a field and saved in instance state; one kept
						// from an earlier order (closed with back) is dropped first.
						removeDialog(DIALOG_CONFIRM_SEND);
						showDialog(DIALOG_CONFIRM_SEND);
					} else {
						showValidationError(responsePayload);
					}
				}
				break;
			case REQUEST_PASSWORD_PURPOSES:
				if (StatusCodes.isSuccess(status)) {
					showDialog(DIALOG_SHOW_PASSWORD_PURPOSES);
				}
				break;
			// A successful send or second signature closes the screen. A failed send offers to
			// save the order as a template instead, while a failed second signature does nothing.
			case REQUEST_PERFORM_SEND:
			case REQUEST_PERFORM_SSIGN:
				if (StatusCodes.isSuccess(status)) {
					finish();
				} else if (requestCode == REQUEST_PERFORM_SEND) {
					showDialog(DIALOG_SAVE_TEMPLATE);
				}
				break;
			case REQUEST_SHOW_DEPOSIT_INSTITUTIONS:
				if (StatusCodes.isSuccess(status)) {
					openResponse = (OpenResponse)data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
					responsePayload = openResponse.getPayload();
					// The payload is a flat list of code/name pairs, so 4 elements give 2
					// institutions: codes[0]=payload[0], names[0]=payload[1], codes[1]=payload[2],
					// names[1]=payload[3].
					depositInstitutionCodes = new String[responsePayload.length / 2];
					depositInstitutionNames = new String[responsePayload.length / 2];
					for (int i = 0; i < responsePayload.length; i += 2) {
						depositInstitutionCodes[i / 2] = (String)responsePayload[i];
						depositInstitutionNames[i / 2] = (String)responsePayload[i + 1];
					}
					// Calling back now finds the names cached and shows the selection dialog.
					loadDepositInstitutions();
				}
				break;
			case REQUEST_CHECK_RECIPIENT_ACCOUNT:
			case REQUEST_CHECK_RECIPIENT_IBAN:
				if (StatusCodes.isSuccess(status)) {
					openResponse = (OpenResponse)data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
					responsePayload = openResponse.getPayload();
					// Payload element 0 says whether the account or IBAN was found. Element 1 is
					// then the recipient name, or otherwise an error message, which reaches the
					// error dialog through this activity's own intent extras.
					if (((Boolean)responsePayload[0]).booleanValue()) {
						paymentOrder.purpose = StringUtils.nullToEmpty((String)responsePayload[1], true);
						recipientNameEdit.setText(paymentOrder.purpose);
					} else {
						if (responsePayload[1] instanceof String) {
							getIntent().putExtra("hr.telleza.android.zabaPS.EXTRA_ERROR_MSG", (String)responsePayload[1]);
							// A dialog kept from an earlier failure (closed with back) would show its text.
							removeDialog(DIALOG_SHOW_ERROR);
							showDialog(DIALOG_SHOW_ERROR);
						}
					}
				}
				break;
			case REQUEST_OPEN_TEMPLATE:
				// Opening a template restarts this screen in template mode with the chosen order
				// and finishes the current instance; fillIn carries over the current intent's
				// extras, such as the business subject and account that onCreate reads.
				if (resultCode == RESULT_OK) {
					PaymentOrder templateOrder = (PaymentOrder)data.getParcelableExtra("hr.telleza.android.zabaPS.PAYMENT_ORDER");
					intent = new Intent(this, PaymentOrderActivity.class);
					intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
					intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_ORDER", templateOrder);
					intent.putExtra("hr.telleza.android.zabaPS.IS_TEMPLATE_MODE", true);
					intent.putExtra("hr.telleza.android.zabaPS.IS_SCAN_MODE", false);
					startActivity(intent);
					finish();
				}
				break;
			case REQUEST_SCAN_SLIP:
				// Result code 1 together with data means the scanner returned recognised values.
				// Anything else counts as cancelled, and in scan mode the screen then closes,
				// because it was opened only to scan.
				if (resultCode == 1 && data != null) {
					// perform action with extracted data
					Bundle extras;
					PaymentOrder paymentOrder;
					RecognitionData recognitionData;
					
					extras = data.getExtras();
					recognitionData = extras.getParcelable("EXTRAS_PAYMENT_DATA");
					// Starts from the form's current values so fields the scanner does not supply
					// keep what was entered, then overwrites the rest with recognised elements,
					// using the same cross-mapped field names as showOrder.
					paymentOrder = buildOrder();
					// Amount and currency are joined with a space and the currency is uppercased;
					// for example, "100,00" and "eur" give "100,00 EUR" for AmountEdit.
					paymentOrder.comment = recognitionData.getElement("Amount") + " " + recognitionData.getElement("Currency").toUpperCase();
					paymentOrder.referenceModel = recognitionData.getElement("IBAN");
					paymentOrder.currency = recognitionData.getElement("BankCode");
					paymentOrder.referenceNumber = recognitionData.getElement("Account");
					paymentOrder.bankName = recognitionData.getElement("Reference");
					paymentOrder.bankCode = recognitionData.getElement("ReferenceModel");
					paymentOrder.purpose = recognitionData.getElement("RecipientName");
					paymentOrder.description = recognitionData.getElement("RecipientAddress");
					paymentOrder.dueDate = recognitionData.getElement("RecipientDetailedAddress");
					paymentOrder.payerNote = recognitionData.getElement("PaymentDescription");
					paymentOrder.recipientCity = recognitionData.getElement("PayerIBAN");
					paymentOrder.recipientCountry = recognitionData.getElement("PayerAccount");
					paymentOrder.amount = recognitionData.getElement("PayerReference");
					paymentOrder.recipientAccount = recognitionData.getElement("PayerReferenceModel");
					paymentOrder.recipientAddress = recognitionData.getElement("PayerName");
					paymentOrder.payerAccount = recognitionData.getElement("DueDate");
					paymentOrder.payerReference = recognitionData.getElement("PurposeCode");
					// The data type decides the quantity: a match for "417" gives 3, a match for
					// "slip" gives 2, and anything else gives 4. indexOf must be above 0, so a
					// type string that starts with the searched text does not match.
					if (recognitionData.getElement("PaymentDataType").indexOf("417") > 0) {
						paymentOrder.quantity = Integer.valueOf(3);
					} else if (recognitionData.getElement("PaymentDataType").indexOf("slip") > 0) {
						paymentOrder.quantity = Integer.valueOf(2);
					} else {
						paymentOrder.quantity = Integer.valueOf(4);
					}
					// showOrder copies the payer-side fields of the previous order over the
					// scanned PayerIBAN, PayerAccount, PayerReference, PayerReferenceModel and
					// PayerName values before display.
					showOrder(paymentOrder);
					// For barcode scans that have an IBAN but no recipient name, an IBAN lookup
					// fills in the name.
					if (paymentOrder.quantity.intValue() == 3 && paymentOrder.referenceModel != null && paymentOrder.referenceModel.length() > 0 && (paymentOrder.purpose == null || paymentOrder.purpose.length() == 0)) {
						checkRecipientIban();
					}
					// Barcode and slip scans lock the form; slip scans also show an alert, whose
					// dismissal goes to ScanAlertDismissListener.
					if (recognitionData.getElement("PaymentDataType").indexOf("417") > 0) {
						disableEditing();
					} else if (recognitionData.getElement("PaymentDataType").indexOf("slip") > 0) {
						disableEditing();
						showDialog(DIALOG_ALERT);
					}
					// Marks the scan as done so onCreate does not start the scanner again after
					// recreation in scan mode.
					orderScanned = true;
				} else {
					if (scanMode) {
						finish();
					}
				}
				break;
		}
	}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
		
    // Both extras are read on every start; below they supply the default payer address and payer
    // IBAN and, outside template mode, the title.
    businessSubject = (PoslovniSubjekt)getIntent().getParcelableExtra("hr.telleza.android.zabaPS.POSLOVNI_SUBJEKT");
    account = (Racun)getIntent().getParcelableExtra("hr.telleza.android.zabaPS.RESULT_DATA");
		// Otkrij kako je pozvana aktivnost, da li je to za rad s predloscima ili za novi nalog
		templateMode = getIntent().getBooleanExtra("hr.telleza.android.zabaPS.IS_TEMPLATE_MODE", false);
		scanMode = getIntent().getBooleanExtra("hr.telleza.android.zabaPS.IS_SCAN_MODE", false);
		
		// Pokusaj naci nalog za placanje
    if (savedInstanceState != null) {
      paymentOrder = (PaymentOrder)savedInstanceState.getParcelable("hr.telleza.android.zabaPS.PAYMENT_ORDER");
			confirmationMessage = savedInstanceState.getString("hr.telleza.android.zabaPS.PORUKA_NAKON_AUTORIZACIJE");
			orderScanned = savedInstanceState.getBoolean("hr.telleza.android.zabaPS.ORDER_SCANNED");
    }
    // Without a saved or passed order, a new one starts from the business subject's address and
    // the account number converted by Racun.toIban.
    if (paymentOrder == null) {
      paymentOrder = (PaymentOrder)getIntent().getParcelableExtra("hr.telleza.android.zabaPS.PAYMENT_ORDER");
			if (paymentOrder == null) {
				// Podaci s odabranog poslovnog subjekta i računa
				paymentOrder = new PaymentOrder();
				paymentOrder.recipientAddress = businessSubject.address;
				paymentOrder.recipientCity = Racun.toIban(account.accountNumber);
			}
    }
		// Template mode is kept only when the order actually carries template info; later
		// template-mode code reads paymentOrder.template without a null check.
		if (paymentOrder.template == null) {
			templateMode = false;
		}
		// Orders coming from a template or another screen may lack payer data, so the address and
		// payer IBAN are filled from the current subject and account.
		if (paymentOrder.recipientAddress == null) {
			paymentOrder.recipientAddress = businessSubject.address;
		}
		if (paymentOrder.recipientCity == null) {
			paymentOrder.recipientCity = Racun.toIban(account.accountNumber);
		}
    
    // The layout must be set before any findViewById call below.
    setContentView(2130903063);
		if (templateMode) {
			setTitle(getString(2131099902));
		} else {
			setTitle(getString(2131099941) + ": " + account.strippedAccountNumber());
		}
    templateNameEdit = (EditText)findViewById(2131230790);
		// In template mode the template name row is shown with the template code, and another view
		// is hidden.
		if (templateMode) {
			findViewById(2131230789).setVisibility(View.VISIBLE);
			templateNameEdit.setVisibility(View.VISIBLE);
			templateNameEdit.setText(paymentOrder.template.code);
			findViewById(2131230786).setVisibility(View.GONE);
		}
    payerIbanEdit = (EditText)findViewById(2131230791);
		// The payer IBAN is display-only; buildOrder takes it from the current order, not from
		// this field.
		payerIbanEdit.setEnabled(false);
    recipientNameEdit = (EditText)findViewById(2131230792);
		recipientIbanEdit = (EditText)findViewById(2131230793);
		bankCodeEdit = (EditText)findViewById(2131230797);
		accountNumberEdit = (EditText)findViewById(2131230801);
		executionMethodGroup = (RadioGroup)findViewById(2131230806);
		// After the cutoff, four views are hidden and the IBAN field is enabled.
		if (ServerClock.getInstance().getServerDate().after(cutoffDate)) {
			findViewById(2131230795).setVisibility(View.GONE);
			findViewById(2131230796).setVisibility(View.GONE);
			findViewById(2131230799).setVisibility(View.GONE);
			findViewById(2131230800).setVisibility(View.GONE);
			recipientIbanEdit.setEnabled(true);
		}
		// One watcher instance observes the IBAN, account number and bank code fields; the bank
		// code field also gets a long-click listener.
		PaymentFieldWatcher fieldWatcher = new PaymentFieldWatcher(this);
		recipientIbanEdit.addTextChangedListener(fieldWatcher);
		accountNumberEdit.addTextChangedListener(fieldWatcher);
		bankCodeEdit.addTextChangedListener(fieldWatcher);
		bankCodeEdit.setOnLongClickListener(new BankPickerLongClickListener(this));
		recipientDetailedAddressEdit = (EditText)findViewById(2131230803);
    recipientAddressEdit = (EditText)findViewById(2131230804);
		amountEdit = (AmountEdit)findViewById(2131230805);
		purposeCodeEdit = (EditText)findViewById(2131230807);
		numberRangeEdit = (NumberRangeEdit)findViewById(2131230811);
		referenceModelEdit = (EditText)findViewById(2131230813);
		referenceEdit = (EditText)findViewById(2131230814);
    payerReferenceModelEdit = (EditText)findViewById(2131230818);
    payerReferenceEdit = (EditText)findViewById(2131230819);
		dueDatePicker = (DateEditPicker)findViewById(2131230815);
    paymentDescriptionEdit = (EditText)findViewById(2131230816);
    bankPickerButton = (Button)findViewById(2131230798);
		checkAccountButton = (Button)findViewById(2131230802);
    checkIbanButton = (Button)findViewById(2131230794);
    purposeCodeButton = (Button)findViewById(2131230810);
    templatesButton = (Button)findViewById(2131230787);
    scanButton = (Button)findViewById(2131230788);
		((TextView)findViewById(2131230817)).setText(LoginTask.getLoginInfo().referencePrefix);
    ((TextView)findViewById(2131230812)).setText(LoginTask.getLoginInfo().referencePrefix);
    // The due date limit is computed from the device's current time through DateUtils.shiftDate,
    // unlike the other dates here, which use the server clock.
    dueDatePicker.setMaxDate(DateUtils.shiftDate(new Date(), 0, 60));
    // Each button gets its own listener class, constructed with this activity.
    bankPickerButton.setOnClickListener(new BankPickerClickListener(this));
    checkAccountButton.setOnClickListener(new CheckAccountClickListener(this));
    checkIbanButton.setOnClickListener(new CheckIbanClickListener(this));
    purposeCodeButton.setOnClickListener(new PurposeCodeClickListener(this));
		templatesButton.setOnClickListener(new TemplatesClickListener(this));
		scanButton.setOnClickListener(new ScanClickListener(this));
		// The shared submit button from the layout gets a new label and a SubmitClickListener.
		Button submitButton = (Button)findViewById(2131230761);
		submitButton.setText(2131099978);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		// The fields are filled only after every view is looked up, since showOrder writes to all
		// of them.
		showOrder(paymentOrder);
		// Scan mode starts the scanner at once unless a scan already finished before recreation.
		if (scanMode && !orderScanned) {
			startScan();
		}
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
  	// Managed dialogs are created once per id and then reused by showDialog, so text built here
  	// reflects the fields at first display; the confirmation and error dialogs are removed before
  	// each showDialog, and the save-template dialog is refreshed in onPrepareDialog.
  	Dialog customDialog = null;
    switch (id) {
      case DIALOG_ALERT:
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);

          builder.setTitle(2131100092).setMessage(2131100095).setNeutralButton(2131099695,
																							  			new ScanAlertDismissListener(this));
          customDialog = builder.create();
        }
      break;
      case DIALOG_CONFIRM_SEND:
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(confirmationMessage + "\n\n" + this.getString(2131099964)).setTitle(2131099964).setPositiveButton(
									2131099696,
									new ReshowDialogListener(this)).setNegativeButton(2131099697,
																					  new FinishActivityListener(this));
          customDialog = builder.create();
        }
        break;
      case DIALOG_SAVE_TEMPLATE:
        {
					TemplateInfo templateInfo;
          final RadioGroup rg;
          View dialogView;
					EditText templateNameEdit;
					TextView label;

					// A missing template is replaced by an empty TemplateInfo so code and label
					// can be read without null checks.
					templateInfo = paymentOrder.template;
					if (templateInfo == null) {
						templateInfo = new TemplateInfo(null, null);
					}
					dialogView = ((LayoutInflater)getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903077,
																																									 null);
          templateNameEdit = (EditText)dialogView.findViewById(2131230872);
					// In template mode the dialog starts with the name typed on the form,
					// otherwise with the stored template code; onPrepareDialog then sets the
					// template code again before each display.
					if (templateMode) {
						templateNameEdit.setText(this.templateNameEdit.getText());
					} else {
						templateNameEdit.setText(templateInfo.code);
					}
          rg = (RadioGroup)dialogView.findViewById(2131230874);
					label = (TextView)dialogView.findViewById(2131230873);
          // Izbor zamjene prikazuje se samo kad je oznaka predloška prazna
          if (templateInfo.label == null || templateInfo.label.length() > 0) {
						rg.setVisibility(View.GONE);
						label.setVisibility(View.GONE);
          }
          AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
          // The confirm listener receives the radio group and the name field so it can read the
          // user's choice; the negative button uses FinishUnlessTemplateListener.
          dialogBuilder.setTitle(2131099902).setView(dialogView).setPositiveButton(2131099978,
																							   new ConfirmPaymentListener(this, 
																														  rg,
																														  templateNameEdit)).setNegativeButton(2131099741,
																																															 new FinishUnlessTemplateListener(this));
          customDialog = dialogBuilder.create();
        }
        break;
      case DIALOG_SHOW_DEPOSIT_INSTITUTIONS:
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          // Rows pair names with codes by index from the static cache; -1 means no row is
          // preselected.
          builder.setTitle(2131099910).setSingleChoiceItems(new RowAdapter(this,
																								  2130903070,
																								  depositInstitutionNames,
																								  depositInstitutionCodes,
																								  null,
																								  null), 
																				   -1,
																				   new SetBankCodeListener(this));
          customDialog = builder.create();
        }
        break;
      case DIALOG_SHOW_ERROR:
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          
          builder.setTitle(2131099699);
          // The message is read from this activity's intent, where the account and IBAN checks put
          // the server's text.
          builder.setMessage(this.getIntent().getStringExtra("hr.telleza.android.zabaPS.EXTRA_ERROR_MSG"));
          builder.setNeutralButton(2131099695,
						                       new ErrorDialogDismissListener(this));
          customDialog = builder.create();
        }
        break;
			case DIALOG_SHOW_PASSWORD_PURPOSES:
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(2131100082);
          // Each cached entry is a pair: element 0 goes to the option list handed to
          // SetPurposeCodeListener, and element 1 to the row's second text.
          String[] purposeOptions = new String[PasswordPurposeTask.getCachedPasswordPurposes().length];
					String[] purposes = new String[purposeOptions.length];
					for (int i = 0; i < purposeOptions.length; i++) {
						purposeOptions[i] = PasswordPurposeTask.getCachedPasswordPurposes()[i][0];
						purposes[i] = PasswordPurposeTask.getCachedPasswordPurposes()[i][1];
					}
          builder.setSingleChoiceItems(new RowAdapter(this,
																								  2130903070,
																								  purposeOptions,
																								  purposes,
																								  null,
																								  null), 
																				   -1,
																				   new SetPurposeCodeListener(this, purposeOptions));
          customDialog = builder.create();
        }
        break;
    }
    // Unknown ids fall through to the platform implementation.
    if (customDialog != null) {
      return customDialog;
    } else {
      return super.onCreateDialog(id);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
    // The base menu is always inflated. Template mode adds its own menu and keeps only one of its
    // two save items, depending on whether the template label is null; both items run the same
    // save handler.
    inflater.inflate(2131492868, menu);
		if (templateMode) {
			inflater.inflate(2131492874, menu);
			if (paymentOrder.template.label == null) {
				menu.removeItem(2131230905);
			} else {
				menu.removeItem(2131230906);
			}
		} else {
			inflater.inflate(2131492872, menu);
		} 
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Runs the recipient account check and consumes the selection.
      case 2131230902:
				checkRecipientAccount();
          return true;
			// Opening templates breaks out of the switch, so the return value comes from the
			// superclass call at the end.
			case 2131230901:
				openTemplates();
				break;
			case 2131230904:
				{
					Intent intent;

					// Leaves template mode by restarting with the order built from the form;
					// fillIn runs after putExtra and does not overwrite the order extra already
					// set.
					intent = new Intent(this, PaymentOrderActivity.class);
					intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_ORDER", buildOrder());
					intent.fillIn(this.getIntent(), Intent.FILL_IN_DATA);
					intent.putExtra("hr.telleza.android.zabaPS.IS_TEMPLATE_MODE", false);
					startActivity(intent);
					finish();
				}
				return true;
			case 2131230905:
      case 2131230906:
				{
					Object[] invalidInfo;

					// Validate the order first
					invalidInfo = validateOrder(false);
					// Passing false means a passing check does not replace the current order.
					if (invalidInfo != null) {
						// Only errors in the recipient account fields block the dialog
						if (invalidInfo[0].equals(bankCodeEdit) || invalidInfo[0].equals(accountNumberEdit) || invalidInfo[0].equals(recipientIbanEdit)) {
							((View)invalidInfo[0]).requestFocus();
							Toast.makeText(this,
							   (String)invalidInfo[1],
							   Toast.LENGTH_LONG).show();
							return true;
						}
					}

					// Show the dialog
					showDialog(DIALOG_SAVE_TEMPLATE);
				}
				return true;
			case 2131230907:
				{
					Intent intent;
					PaymentOrder paymentOrder;
					
					// A new template starts as an empty order whose TemplateInfo has label "" and
					// code null; the non-null template keeps template mode on in onCreate.
					paymentOrder = new PaymentOrder();
					paymentOrder.template = new TemplateInfo("", null);
					intent = new Intent(this, PaymentOrderActivity.class);
					intent.fillIn(this.getIntent(), Intent.FILL_IN_DATA);
					intent.putExtra("hr.telleza.android.zabaPS.PAYMENT_ORDER", paymentOrder);
					intent.putExtra("hr.telleza.android.zabaPS.IS_TEMPLATE_MODE", true);
					startActivity(intent);
					finish();
				}
				return true;
    }
    // Items not handled above, the templates item included, go to the superclass.
    return super.onOptionsItemSelected(item);
  }
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		EditText editText;
		Button button;
		TemplateInfo templateInfo;

		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_SAVE_TEMPLATE) {
			// Runs before every display: it resets the name to the template code and enables the
			// positive button only for a non-empty name, so "" disables it.
			templateInfo = paymentOrder.template;
			if (templateInfo == null) {
				templateInfo = new TemplateInfo(null, null);
			}
			editText = (EditText)dialog.findViewById(2131230872);
			editText.setText(templateInfo.code);
			button = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
			button.setEnabled(editText.getText().length() > 0);
			// ButtonEnableWatcher keeps the button's enabled state in step with edits to the name.
			editText.addTextChangedListener(new ButtonEnableWatcher(this, button));
		}
	}

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
		((RadioButton)this.findViewById(savedInstanceState.getInt("hr.telleza.android.zabaPS.NACIN_IZVRSENJA"))).setChecked(true);
    this.paymentOrder = (PaymentOrder)savedInstanceState.getParcelable("hr.telleza.android.zabaPS.PAYMENT_ORDER");
		this.confirmationMessage = savedInstanceState.getString("hr.telleza.android.zabaPS.PORUKA_NAKON_AUTORIZACIJE");
		this.orderScanned = savedInstanceState.getBoolean("hr.telleza.android.zabaPS.ORDER_SCANNED");
  }
	
	@Override
	protected void onResume() {
		super.onResume();
		
    // A date picker that was open when the screen paused is shown again.
    if (dueDatePicker.isDatePickerShown()) {
      dueDatePicker.showPickerDialog();
		}
	}

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
		// Stores the current order object, not a rebuild from the fields; the EditText views
		// restore their own text.
		outState.putInt("hr.telleza.android.zabaPS.NACIN_IZVRSENJA", executionMethodGroup.getCheckedRadioButtonId());
    outState.putParcelable("hr.telleza.android.zabaPS.PAYMENT_ORDER", this.paymentOrder);
		outState.putBoolean("hr.telleza.android.zabaPS.ORDER_SCANNED", this.orderScanned);
		// The message is stored only when set; a missing key reads back as null in onCreate and
		// onRestoreInstanceState.
		if (this.confirmationMessage != null) {
			outState.putString("hr.telleza.android.zabaPS.PORUKA_NAKON_AUTORIZACIJE", this.confirmationMessage);
		}
  }
}
