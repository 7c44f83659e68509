package hr.telleza.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Takes typed characters into the raw amount of the AmountEdit and returns "", so typed text is
 * never inserted directly.
 */
final class AmountFilter implements InputFilter {

	final AmountEdit edit;

	AmountFilter(AmountEdit edit) {
		this.edit = edit;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (edit.bypassFilter) {
			/*
			 * disabled, osigurava postava neispravljenog iznosa
			 */
			return null;
		}
		final String text = source.subSequence(start, end).toString();
		try {
			if (edit.parseInput) {
				final double intermediate = edit.parseAmount(text);
				// Input that would go past Long.MAX_VALUE once scaled is dropped.
				if (edit.overflowScale * intermediate > Long.MAX_VALUE) {
					return "";
				}
				edit.setRawAmount((long) (edit.subUnitFactor * intermediate));
			} else {
				/*
				 * najprije provjeri backspace, neki keyboardi salju "" samo tako, s "user edit" (end - start == 0), i im se ne dese nedostatci iz unosa samo znakova
				 */
				if (source.length() == 0 && start == 0 && end == 0 && dend > dstart) {
					final String editContent = edit.getText().toString();
					final StringBuilder pruningBuilder = new StringBuilder();
					pruningBuilder.append(editContent.subSequence(0, dstart));
					pruningBuilder.append(editContent.subSequence(dend, editContent.length()));
					edit.setAmountText(pruningBuilder.toString());
					return "";
				}

				final double intermediate = Double.parseDouble(text);
				// Appends a digit: raw*10 + digit; input that would overflow a long is dropped.
				// Example: 123 and 4 give 1234.
				if (edit.rawAmount * 10.0 + (long) intermediate > Long.MAX_VALUE) {
					return "";
				}
				edit.setRawAmount(10 * edit.rawAmount + (long) intermediate);
			}
			edit.notifyAmountChanged();// nastavi notifikaciju

			/*
			 * a poruka je ista za se, ovo je samo marker koji jasno govori da se ne prikazuje niti sto u editu (cursor i dalje trepce)
			 */
			return "";
		} catch (NumberFormatException nfe) {
			return "";
		}
	}
}
