/*
 * Start screen. setupUi inflates the layout and finds the IntroView. initDataLoad then wires a new
 * IntroPresenter to the shared login repository and the view, and starts the flow from the launch
 * intent. The update dialog's choices come back through getSkipTarget/skipUpdate and
 * getUpdateTarget/startUpdate. The security-settings result comes back through onActivityResult.
 */
package com.garnotra.ec.intro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.base.BaseActivity;

import prefs.PreferenceUtil;

/**
 * The app's start: hosts the IntroView and hands the launch intent to the intro presenter.
 */
public class IntroActivity extends BaseActivity {

    private IntroView introView;
    private IntroPresenter presenter;

    @Override
    protected void setupUi() {
        setContentView(R.layout.activity_intro);
        introView = findViewById(R.id.intro_view);
    }

    @Override
    protected void initDataLoad() {
        presenter = new IntroPresenter(this, introView);
        presenter.setDataSource(getCafe24PlusRepository());
        introView.setPresenter(presenter);
        // Called last, after the view has its presenter, because the flow can show dialogs
        // straight away.
        presenter.handleIntent(getIntent());
    }

    @Override
    public void onViewClick(View view) {
    }

    /** The version the update dialog offers, skipped on cancel. */
    public String getSkipTarget() {
        // Assumes the app info has arrived, since getAppInfo returns null before the first
        // successful answer.
        return presenter.getAppInfo().optString("latest_version");
    }

    public void skipUpdate(String target) {
        // Once stored, isUpdateRequired no longer prompts for this exact version. A later, higher
        // version still prompts.
        PreferenceUtil.getInstance(this).putString(IntroPresenter.KEY_SKIPPED_VERSION, target);
    }

    public String getUpdateTarget() {
        // optString gives an empty string when the key is missing.
        return presenter.getAppInfo().optString("update_url");
    }

    public void startUpdate(String target) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }

    @Deprecated
    @Override
    public void onBackPressed() {
        // Doesn't call super, so back shows the quit dialog instead of closing the screen.
        introView.showQuitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter.isRequestCodeHandled(requestCode)) {
            // If a secure lock is now set, the flow resumes at onLoginSuccess, which checks the
            // lock again. Otherwise the finish dialog is shown.
            if (presenter.isLocked()) {
                presenter.onLoginSuccess();
            } else {
                introView.showFinishDialog();
            }
        }
    }
}
