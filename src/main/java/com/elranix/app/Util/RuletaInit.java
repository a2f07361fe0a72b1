package com.elranix.app.Util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elranix.app.Module.Principal.Model.Promo;

import java.util.ArrayList;

/**
 * The prize wheel. start() spins the wheel image without end and reports onStart; stop(id) then
 * slows it down onto the slot of the promo with that membershipRewardID and reports onFinish.
 *
 * The wheel has one slot per entry of getGrades(): slot i is centred grades[i] degrees clockwise
 * from the top of the image, where the arrow points. Turning the image clockwise by (360 - grade)
 * brings that slot under the arrow.
 */
public class RuletaInit {

    public interface OnRuleta {
        void onStart();

        /**
         * promo is the slot the wheel stopped on, or null when the prize is not on the wheel.
         */
        void onFinish(Promo promo);
    }

    /**
     * Eight slots of 45 degrees each.
     */
    private static final float[] GRADES = new float[]{0, 45, 90, 135, 180, 225, 270, 315};

    /**
     * One free turn every SPIN_DURATION ms while waiting for the prize.
     */
    private static final long SPIN_DURATION = 600;

    /**
     * Time to slow down onto the prize, with STOP_TURNS full turns before it.
     */
    private static final long STOP_DURATION = 3000;
    private static final int STOP_TURNS = 2;

    private Context context;
    private ImageView image;
    private ArrayList<Promo> promos = new ArrayList<>();
    private OnRuleta onRuleta;
    private boolean rotate = false;

    private ObjectAnimator spin;
    private ObjectAnimator stopping;

    public RuletaInit(Context context) {
        this.context = context;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public float[] getGrades() {
        return GRADES;
    }

    /**
     * Never null: empty until setPromos is called.
     */
    public ArrayList<Promo> getPromos() {
        return promos;
    }

    public void setPromos(ArrayList<Promo> promos) {
        this.promos = promos;
    }

    public void setOnRuleta(OnRuleta onRuleta) {
        this.onRuleta = onRuleta;
    }

    public boolean isRotate() {
        return rotate;
    }

    /**
     * Clearing the flag also halts a free spin where it is, without landing on any slot and
     * without onFinish (used when the prize request fails).
     */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
        if (!rotate && spin != null) {
            spin.cancel();
            spin = null;
        }
    }

    /**
     * Spins the wheel until stop is called, then reports onStart. Does nothing while the wheel is
     * already turning, so a second tap does not ask for a second prize.
     */
    public void start() {
        if (rotate) {
            return;
        }
        rotate = true;

        float from = image.getRotation() % 360f;
        spin = ObjectAnimator.ofFloat(image, View.ROTATION, from, from + 360f);
        spin.setDuration(SPIN_DURATION);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setRepeatMode(ValueAnimator.RESTART);
        spin.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.linear_interpolator));
        spin.start();

        if (onRuleta != null) {
            onRuleta.onStart();
        }
    }

    /**
     * Slows the wheel down onto the slot of the promo whose id matches. When it comes to rest the
     * rotating flag is cleared and onFinish is called with that promo. An id that is not on the
     * wheel still stops the wheel and calls onFinish(null). Id 0 means there is no prize (empty
     * answer or failed request): the wheel stops and onFinish is not called.
     */
    public void stop(int membershipRewardId) {
        Promo promo = null;
        if (promos != null) {
            for (Promo p : promos) {
                if (p.getMembershipRewardId() == membershipRewardId) {
                    promo = p;
                    break;
                }
            }
        }

        if (spin != null) {
            spin.cancel();
            spin = null;
        }
        if (stopping != null) {
            stopping.removeAllListeners();
            stopping.cancel();
        }

        float from = image.getRotation();
        float target;
        if (promo != null) {
            // Rotation that brings the slot under the arrow, counted forward from where the wheel
            // is now, e.g. from 100 onto grade 90: 270 - 100 = 170 more degrees, plus full turns.
            float slot = (360f - (promo.getGrade() % 360f)) % 360f;
            float delta = slot - (from % 360f);
            if (delta < 0) {
                delta += 360f;
            }
            target = from + STOP_TURNS * 360f + delta;
        } else {
            target = from + 360f;
        }

        final Promo result = promo;
        final boolean notify = membershipRewardId != 0;
        final float rest = target % 360f;

        stopping = ObjectAnimator.ofFloat(image, View.ROTATION, from, target);
        stopping.setDuration(STOP_DURATION);
        stopping.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
        stopping.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stopping = null;
                // Keeps the resting angle small so the next spin starts from the same place.
                image.setRotation(rest);
                rotate = false;
                if (notify && onRuleta != null) {
                    onRuleta.onFinish(result);
                }
            }
        });
        stopping.start();
    }
}
