package net.altalin.base;

import net.altalin.secured.CameraSettingsListener;

final class BaseAltaLinActivity$1 implements CameraSettingsListener {
    final BaseAltaLinActivity activity;

    BaseAltaLinActivity$1(BaseAltaLinActivity basephotopayactivity) {
        this.activity = basephotopayactivity;
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onResetRequested() {
       // Called when camera settings change, so results from the earlier configuration are
       // discarded.
       this.activity.resetRecognitionState();
    }
}
