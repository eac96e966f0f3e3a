/*
 * Builds the SDK's shared dialogs for a failed upgrade check, an upgrade prompt and exit
 * confirmation. The public create methods return a cached dialog or build one through a private
 * builder method. Each builder method reads its texts from locale string resources and wires its
 * buttons to a network retry, a settings screen, a download link or the caller's Handler. The exit
 * path picks between an image variant and a text-only variant depending on whether the config
 * carries a quit model, and caches the two variants separately.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;

import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCWithImageDialog;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.util.common.SOCommonUtil;

/**
 * Each dialog is built once and kept in a static field, the upgrade dialog again for each new
 * model. Later calls return that same instance, so the activity, handler and model from the first
 * call stay bound to it.
 */
public class HCCommonDialogUtils {

    private static HCDialog checkUpgradeDialog;
    private static HCDialog upgradeDialog;
    /**
     * Model the current upgradeDialog was built from. It is compared by reference, so a distinct
     * but equal model object still triggers a rebuild.
     */
    private static UpgradeModel upgradeModel;
    private static HCDialog exitDialog;
    private static HCWithImageDialog exitWithImageDialog;

    public static HCDialog createCheckUpgradeDialog(final Activity activity, final Handler handle) {
        if (checkUpgradeDialog == null) {
            checkUpgradeDialog = createCheckUpgradeBuilder(activity, handle).create();
        }
        return checkUpgradeDialog;
    }

    public static HCDialog createUpgradeDialog(final Activity activity, final UpgradeModel model) {
        // The dialog is rebuilt when none exists or the model instance differs. The old one is
        // dismissed first so it does not stay on screen under the new one.
        if (upgradeDialog == null || upgradeModel != model) {
            if (upgradeDialog != null) {
                upgradeDialog.dismiss();
            }
            upgradeModel = model;
            upgradeDialog = createUpgradeBuilder(activity, model).create();
        }
        return upgradeDialog;
    }

    public static Dialog createExitDialog(Activity activity, final Handler handle) {
        // A quit model in the config selects the image variant, otherwise the text variant. Both
        // may be built and cached over time, and each keeps its own first arguments.
        if (HCUtils.getConfigModel() != null && HCUtils.getConfigModel().getQuitModel() != null) {
            return createExitWithImageDialog(activity, handle, HCUtils.getConfigModel().getQuitModel());
        }
        return createExitNoImageDialog(activity, handle);
    }

    private static HCDialog createExitNoImageDialog(final Activity activity, final Handler handle) {
        if (exitDialog == null) {
            exitDialog = createExitBuilder(activity, handle).create();
        }
        return exitDialog;
    }

    private static HCWithImageDialog createExitWithImageDialog(final Activity activity, final Handler handle, final QuitModel model) {
        if (exitWithImageDialog == null) {
            // The model also goes into create, but once cached, later quit models are ignored.
            exitWithImageDialog = createExitWithImageBuilder(activity, handle, model).create(model);
        }
        return exitWithImageDialog;
    }

    private static HCDialog.Builder createCheckUpgradeBuilder(final Activity activity, final Handler handle) {
        String title = SOCommonUtil.getRes4LocaleStr(activity, "hc_title_checkupgrade");
        String confirm = null;
        String message = SOCommonUtil.getRes4LocaleStr(activity, "hc_network_failure");
        int messageGravity = Gravity.CENTER;

        // On Xiaomi devices at API 31 or higher, the title shows the failure text and the message
        // is the longer hint, aligned to the start. A confirm button also appears that opens the
        // app's permission settings. Elsewhere confirm stays null.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            confirm = SOCommonUtil.getRes4LocaleStr(activity, "hc_network_to_setting");
            title = SOCommonUtil.getRes4LocaleStr(activity, "hc_network_failure");
            messageGravity = Gravity.START;
            String content = SOCommonUtil.getRes4LocaleStr(activity, "hc_network_failure_hint");
            try {
                // The hint is split at the character '2', and the second piece is re-prefixed with
                // "\n\n2" to put a blank line before it, so "1. a 2. b" becomes "1. a " + "\n\n2"
                // + ". b". With no '2' in the text, split yields one element, split[1] throws, and
                // the catch falls back to the unsplit hint.
                String[] split = content.split("2");
                message = split[0] + "\n\n2" + split[1];
            } catch (Exception e) {
                message = SOCommonUtil.getRes4LocaleStr(activity, "hc_network_failure_hint");
            }
        }

        // With setCancelable(false), the back key cannot close this dialog, so its buttons decide
        // what happens next.
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        builder.setTitle(title).setMessage(message).setMessageGravity(messageGravity)
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_tautology")).setCancelable(false)
                .setConfirm(confirm);

        // The cancel-labelled button is the negative one. It shows progress (passing 1000L),
        // re-runs the upgrade check with the same activity and handler, and then dismisses.
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HCUtils.showProgress(activity, false, 1000L);
                HCNetWorkUtils.getInstance().upgrade(activity, handle);
                dialog.dismiss();
            }
        });
        // This listener does not dismiss, so the dialog is still there when the user returns from
        // the permission settings.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //to opensetting
                HCUtils.startAppPermissionsSettings(activity);
            }
        });

        return builder;
    }

    /**
     * The title, description and download URL are captured from the model; a later check's model
     * gets a new dialog in place of this one.
     */
    private static HCDialog.Builder createUpgradeBuilder(final Activity activity, final UpgradeModel model) {
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        // Only the cancel slot gets a label (the confirm text), and the dialog is not cancelable.
        builder.setTitle(model.getTitle()).setMessage(model.getDescription())
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_confirm")).setCancelable(false);

        // The click hands the download URL to Intent.ACTION_VIEW so another app opens it. The
        // dialog is not dismissed here, so it is still shown when the user comes back.
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(model.getDownloadUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });

        return builder;

    }

    private static HCDialog.Builder createExitBuilder(Activity activity, final Handler handle) {
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        // Unlike the upgrade dialogs, this one is cancelable, so back or an outside tap can close
        // it without a message to the handler.
        builder.setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_is_exit")).setMessageGravity(Gravity.CENTER)
                .setConfirm(SOCommonUtil.getRes4LocaleStr(activity, "hc_yes"))
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_no"))
                .setCancelable(true);

        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming exit only posts what=4004 to the caller's handler; closing the app or
                // the dialog is left to the handler's owner.
                handle.sendEmptyMessage(4004);
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;

    }

    private static HCWithImageDialog.Builder createExitWithImageBuilder(final Activity activity, final Handler handle, final QuitModel model) {
        // No title or message is set here; the image variant's content comes from the QuitModel
        // passed to create.
        HCWithImageDialog.Builder builder = new HCWithImageDialog.Builder(activity);
        builder.setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_continue_game"))
                .setConfirm(SOCommonUtil.getRes4LocaleStr(activity, "hc_quit_game"))
                .setCancelable(true)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the same 4004 as the text-only variant, so the handler does not
                        // need to know which variant was shown.
                        handle.sendEmptyMessage(4004);
                    }
                })
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder;
    }

}
