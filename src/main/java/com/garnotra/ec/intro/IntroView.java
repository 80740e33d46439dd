/*
 * A RelativeLayout that inflates the intro layout and serves as the intro screen's View: it
 * toggles a loading bar, loads the intro image and shows modal dialogs whose buttons call the
 * presenter or the hosting activity. Each dialog method returns early if the activity is
 * finishing. Otherwise it dismisses the dialog held in the single dialog field, stores the new one
 * there and shows it, so only one dialog is tracked at a time. Both the stored context and
 * getContext() are cast to IntroActivity, so the view works only inside that activity.
 * setPresenter must run before loadImage or any dialog button, since they dereference presenter.
 */
package com.garnotra.ec.intro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.garnotra.ec.R;
import com.garnotra.ec.dialog.AppDialog;
import com.garnotra.ec.utils.ActivityUtils;
import com.garnotra.ec.utils.CommonUtil;
import com.garnotra.ec.utils.MyGlideModule;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.Locale;

public class IntroView extends RelativeLayout implements IntroContract.View {

    /**
     * Constructor's context, cast to IntroActivity in most dialog methods to check isFinishing,
     * finish or reach update and permission helpers.
     */
    private Context context;
    private IntroContract.Presenter presenter;
    /**
     * The dialog currently shown by this view; replaced by every show method and cleared to null
     * by the notification-permission buttons.
     */
    private AppDialog dialog;
    private RelativeLayout introLoadingBar;
    /**
     * Request code for the security settings screen. getSecureIntent exposes it so the hosting
     * activity can match the result it receives.
     */
    private final int secureIntent = 0x01;

    /**
     * Both constructors store the context and call initView, so introLoadingBar is set before
     * showLoadingBar or hideLoadingBar can run.
     */
    public IntroView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public void setPresenter(IntroContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView() {
        // Inflating with this as root attaches the layout to the view itself, so findViewById on
        // the next line finds the bar inside it.
        View.inflate(getContext(), R.layout.intro_view, this);
        introLoadingBar = findViewById(R.id.intro_loading_bar);
    }

    @Override
    public void closeActivity() {
        ActivityUtils.getActivity(this).finish();
    }

    @Override
    public void showLoadingBar() {
        introLoadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBar() {
        introLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void setOnSingleClickListener(OnSingleClickListener onClickListener) {

    }

    @Override
    public void showMessageDialog(String message) {

        // Skips showing anything while the activity is finishing, when a new dialog would outlive
        // its window.
        if (!((IntroActivity) context).isFinishing()) {
            // The old dialog is dismissed before the field is reassigned; otherwise it would stay
            // on screen with no reference left to close it.
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createMessageDialog(context, message, getContext().getString(R.string.confirm_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry is requested before this dialog is dismissed, and both happen on
                    // the single confirm button.
                    presenter.onErrorRetry();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showConfirmDialog(String message, final int intent) {
        // Two buttons; with intent 2 the first sets skip-intro and calls onLoginSuccess, any other
        // value just finishes the activity.
        if (!((IntroActivity) context).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createActionDialog(context, message, null, getContext().getString(R.string.cancel_text), getContext().getString(R.string.confirm_action_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (intent == 2) {
                        presenter.setSkipIntro(true);
                        presenter.onLoginSuccess();
                    } else {
                        ((IntroActivity) context).finish();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Second button: with intent 2 it also sets skip-intro, then for every value
                    // runs the confirm action and finishes the activity.
                    if (intent == 2) {
                        presenter.setSkipIntro(true);
                    }
                    CommonUtil.getInstance().runConfirmAction(context);
                    ((IntroActivity) context).finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showLanguageSelectDialog(final Locale locale) {
        if (!((IntroActivity) context).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createAlignedDialog(context, getContext().getString(R.string.language_message), Gravity.LEFT, getContext().getString(R.string.confirm_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The locale captured from the caller is split into language and country codes
                    // for findLocale before content is reloaded.
                    presenter.findLocale(locale.getLanguage(), locale.getCountry());
                    presenter.reloadContent();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showLanguageDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createAlignedDialog(context, context.getString(R.string.language_message),
                    Gravity.LEFT, context.getString(R.string.confirm_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.reloadContent();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void showFatalDialog(String content) {
        if (!((IntroActivity) getContext()).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createMessageDialog(context, content,
                    context.getString(R.string.confirm_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((IntroActivity) getContext()).finish();
                        }
                    });
            dialog.show();
        }
    }


    @Override
    public void showNetworkErrorDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createNoticeDialog(getContext(), getContext().getString(R.string.network_error_message), getContext().getString(R.string.exit_button_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // moveTaskToBack(true) sends the whole task to the background before the
                    // activity is finished, in contrast to showFatalDialog, which only finishes.
                    ActivityUtils.getActivity(IntroView.this).moveTaskToBack(true);
                    ActivityUtils.getActivity(IntroView.this).finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showQuitDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createAlignedDialog(getContext(), getContext().getString(R.string.quit_message), Gravity.CENTER, getContext().getString(R.string.confirm_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((IntroActivity) getContext()).moveTaskToBack(true);
                    ((IntroActivity) getContext()).finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showExitDialog(String message) {
        if (!((IntroActivity) getContext()).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createNoticeDialog(context, message,
                    getContext().getString(R.string.exit_button_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((IntroActivity) getContext()).moveTaskToBack(true);
                            ((IntroActivity) getContext()).finish();
                        }
                    });
            dialog.show();
        }
    }


    @Override
    public void showFinishDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createFinishDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((IntroActivity) getContext()).finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showNotificationPermissionDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            // First button declines: it records notification as not agreed, clears the field and
            // lets the presenter continue through onRefreshComplete.
            dialog = CommonUtil.getInstance().createTitledTwoButtonDialog(getContext(), getContext().getString(R.string.notification_permission_title), getContext().getString(R.string.notification_permission_message), null, getContext().getString(R.string.cancel_text), getContext().getString(R.string.confirm_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setNotificationAgreed(false);
                    dialog.dismiss();
                    // Cleared after dismissal so getDialog reports no open dialog once the user
                    // has answered.
                    dialog = null;
                    presenter.onRefreshComplete();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    // From API 33 (TIRAMISU) notifications need the POST_NOTIFICATIONS runtime
                    // permission; on older versions agreeing to the dialog is enough.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ((IntroActivity) context).setPermissionResultCallback(granted -> {
                            if (granted) {
                                presenter.setNotificationAgreed(true);
                            } else {
                                presenter.setNotificationAgreed(false);
                            }
                            presenter.onRefreshComplete();
                        });

                        // When checkPermissions returns true, agreement is recorded and the flow
                        // continues here at once instead of through the callback.
                        if (((IntroActivity) context).checkPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS})) {
                            presenter.setNotificationAgreed(true);
                            presenter.onRefreshComplete();
                        }

                    } else {
                        presenter.setNotificationAgreed(true);
                        presenter.onRefreshComplete();
                    }

                }
            });
            dialog.show();
        }
    }

    @Override
    public void showUpdateDialog(String content) {
        if (!((IntroActivity) context).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            // The first button skips the update using the activity's skip target and re-handles
            // the activity's launch intent to continue startup; the second starts the update with
            // the update target.
            dialog = CommonUtil.getInstance().createTwoButtonDialog(context, content, null, context.getString(R.string.cancel_text),
                    context.getString(R.string.confirm_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((IntroActivity) context).skipUpdate(((IntroActivity) context).getSkipTarget());
                            presenter.handleIntent(((IntroActivity) context).getIntent());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((IntroActivity) context).startUpdate(((IntroActivity) context).getUpdateTarget());
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void showSecuritySettingsDialog() {
        if (!((IntroActivity) getContext()).isFinishing()) {
            CommonUtil.getInstance().dismissDialog(dialog);
            dialog = CommonUtil.getInstance().createNoticeDialog(getContext(), getContext().getString(R.string.security_settings_message), getContext().getString(R.string.confirm_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Opens the system security settings screen; ACTION_SECURITY_SETTINGS is a
                    // standard Settings action, sent with the default category.
                    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Started for result with secureIntent, so the activity can match the returned
                    // result against getSecureIntent.
                    ActivityUtils.getActivity(IntroView.this).startActivityForResult(intent, secureIntent);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void loadImage() {
        ImageView image = findViewById(R.id.intro_image);
        // The url comes from the presenter, so this call requires setPresenter to have run first.
        String url = presenter.getImageUrl();
        int defImg = R.drawable.default_intro_image;
        // A null or empty url counts as missing. For example, with an empty url placeholder receives the
        // default image; with any non-empty url it receives 0. error always receives the default
        // image.
        boolean isLoadDefault = url == null || url.length() <= 0;
        int loadImg = isLoadDefault ? defImg : 0;
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(loadImg);
        requestOptions.error(defImg);
        // The url is passed even when null or empty; in that case the error option set above
        // supplies the default image.
        MyGlideModule.loadImage(context, url, requestOptions, null, image);
    }

    @Override
    public AppDialog getDialog() {
        // Returns whatever the last show method stored, possibly a dismissed dialog or null.
        return dialog;
    }

    @Override
    public RelativeLayout getIntroLoadingBar() {
        return introLoadingBar;
    }

    @Override
    public int getSecureIntent() {
        // Always 1, the value the security-settings request is started with.
        return secureIntent;
    }
}
