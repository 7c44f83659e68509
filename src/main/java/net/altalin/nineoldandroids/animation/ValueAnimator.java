package net.altalin.nineoldandroids.animation;

/**
 * The platform's {@link android.animation.ValueAnimator} under the name the scanner uses, with
 * update listeners that receive this type.
 */
public class ValueAnimator extends android.animation.ValueAnimator {

	public static ValueAnimator ofFloat(float... values) {
		ValueAnimator animator = new ValueAnimator();
		animator.setFloatValues(values);
		return animator;
	}

	public static ValueAnimator ofObject(android.animation.TypeEvaluator evaluator, Object... values) {
		ValueAnimator animator = new ValueAnimator();
		animator.setObjectValues(values);
		animator.setEvaluator(evaluator);
		return animator;
	}

	public void addUpdateListener(final AnimatorUpdateListener listener) {
		super.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(android.animation.ValueAnimator animation) {
				listener.onAnimationUpdate(ValueAnimator.this);
			}
		});
	}

	public interface AnimatorUpdateListener {
		void onAnimationUpdate(ValueAnimator animation);
	}
}
