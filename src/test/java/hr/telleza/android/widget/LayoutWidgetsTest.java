package hr.telleza.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import hr.telleza.android.R;

import java.time.Duration;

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

	/** A drawer 600 x 100 with a handle 60 px wide, laid out closed. */
	private DirectionSlidingDrawer drawer(String direction, String collapsedOffset) {
		DirectionSlidingDrawer drawer = new DirectionSlidingDrawer(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.handle, "@android:id/button1")
				.addAttribute(R.attr.content, "@android:id/content")
				.addAttribute(R.attr.direction, direction)
				.addAttribute(R.attr.collapsedOffset, collapsedOffset).build());
		View handle = new TextView(activity);
		handle.setId(android.R.id.button1);
		View content = new TextView(activity);
		content.setId(android.R.id.content);
		drawer.addView(handle, new ViewGroup.LayoutParams(60, 100));
		drawer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		drawer.onFinishInflate();
		drawer.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 600, 100);
		return drawer;
	}

	private static MotionEvent touch(int action, long time, float x) {
		return MotionEvent.obtain(0, time, action, x, 50, 0);
	}

	@Test
	public void drawerHandleKeepsItsClosedSpot() {
		DirectionSlidingDrawer leftToRight = drawer("leftToRight", "10");
		View handle = leftToRight.getChildAt(0);
		assertEquals(-10, handle.getLeft());
		leftToRight.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 20));
		assertEquals(-10, handle.getLeft());

		DirectionSlidingDrawer rightToLeft = drawer("rightToLeft", "10");
		assertEquals(550, rightToLeft.getChildAt(0).getLeft());
		rightToLeft.open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, rightToLeft.getChildAt(0).getLeft());
		rightToLeft.close();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(rightToLeft.mOpened);
		assertEquals(550, rightToLeft.getChildAt(0).getLeft());
	}

	@Test
	public void openDrawerDraggedBackAndFlungOpenStaysOpen() {
		DirectionSlidingDrawer drawer = drawer("leftToRight", "0");
		drawer.toggle();
		View handle = drawer.getChildAt(0);
		assertEquals(540, handle.getLeft());
		drawer.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 560));
		drawer.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 200));
		drawer.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 210, 230));
		drawer.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 220, 260));
		drawer.onTouchEvent(touch(MotionEvent.ACTION_UP, 230, 290));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(drawer.mOpened);
		assertEquals(540, handle.getLeft());
	}

	@Test
	public void keypadWithoutMaxHeightTakesItsSpace() {
		VirtualKeypad keypad = new VirtualKeypad(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.actionText, "OK").build());
		keypad.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST));
		assertTrue(keypad.getMeasuredHeight() > 0);
	}

	@Test
	public void passwordFieldsKeepWhatIsTyped() {
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		PasswordText password = new PasswordText(activity, attrs);
		password.getText().append("č");
		password.getText().append("a");
		password.getText().delete(1, 2);
		password.getText().append("e");
		assertEquals("če", new String(password.passwordBytes));

		SecurePasswordText secure = new SecurePasswordText(activity, attrs);
		secure.setText("secret");
		assertEquals("secret", new String(secure.secureText.getChars()));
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
