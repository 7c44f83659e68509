package hr.telleza.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import hr.telleza.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Widgets that only layouts use: the barcode, the sliding drawer, PIN and password fields. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutWidgetsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void barcodeDrawsTheBarsOfItsDigits() {
		BarCode128C code = new BarCode128C(activity, Robolectric.buildAttributeSet().build());
		code.setText("1234");
		code.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		code.layout(0, 0, 400, 50);
		Bitmap bitmap = Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888);
		code.draw(new Canvas(bitmap));

		// start C, 12, 34, check symbol: 3 bars each; stop: 4 bars
		int bars = 0;
		boolean dark = false;
		for (int x = 0; x < 400; x++) {
			boolean now = bitmap.getPixel(x, 25) == Color.BLACK;
			if (now && !dark)
				bars++;
			dark = now;
		}
		assertEquals(16, bars);
	}

	@Test
	public void drawerOpensAndClosesFromItsHandle() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.handle, "@android:id/button1")
				.addAttribute(R.attr.content, "@android:id/content")
				.addAttribute(R.attr.animateOnTap, "false").build();
		DirectionSlidingDrawer drawer = new DirectionSlidingDrawer(activity, attrs);
		View handle = new TextView(activity);
		handle.setId(android.R.id.button1);
		View content = new TextView(activity);
		content.setId(android.R.id.content);
		drawer.addView(handle);
		drawer.addView(content);
		drawer.onFinishInflate();

		handle.performClick();
		assertTrue(drawer.mOpened);
		assertEquals(View.VISIBLE, content.getVisibility());
		drawer.close();
		assertFalse(drawer.mOpened);
		assertEquals(View.GONE, content.getVisibility());
	}

	@Test
	public void pinAndPasswordKeepTheirTextAcrossSavedState() {
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		PINText pin = new PINText(activity, attrs);
		pin.setText("4321");
		assertEquals("****", pin.getText().toString());
		PINText restoredPin = new PINText(activity, attrs);
		restoredPin.onRestoreInstanceState(throughParcel(pin.onSaveInstanceState()));
		assertEquals(4, restoredPin.length());
		assertEquals("4321", new String(restoredPin.pinBytes));

		PasswordText password = new PasswordText(activity, attrs);
		password.setText("secret");
		PasswordText restoredPassword = new PasswordText(activity, attrs);
		restoredPassword.onRestoreInstanceState(throughParcel(password.onSaveInstanceState()));
		assertEquals("secret", new String(restoredPassword.passwordBytes));
	}

	private static Parcelable throughParcel(Parcelable state) {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(state, 0);
		parcel.setDataPosition(0);
		return parcel.readParcelable(LayoutWidgetsTest.class.getClassLoader());
	}
}
