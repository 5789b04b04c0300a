/*
 * Shows a paid offer screen whose header carries a price, with a payment method picker and a set
 * of extra buttons that expand and collapse. onCreate fills the header text, wires the pay and
 * expand buttons and the email link, and applies the saved background theme. Each onResume starts
 * two background threads whose callbacks are bound to this activity. The pay button depends on
 * paymentAvailable: while it is false only an info message appears, otherwise a payment method
 * dialog opens.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import unnamed.ActionClickListener;
import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import unnamed.DataCallback;
import unnamed.DialogButtonListener;
import unnamed.DialogUtils;
import unnamed.DownloadTask;
import unnamed.ProgressTask;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.DialogClickHandler2;

public class RemoveAdsActivity extends Activity implements View.OnClickListener {

    public ImageButton moreLessButton;
    public LinearLayout moreButtonsLayout;
    public static final int defaultResult = RESULT_CANCELED;
    public Button payButton;
    /**
     * Reset to false in onCreate; the pay button opens the method dialog only when it is true.
     */
    public boolean paymentAvailable = false;

    // Activity creator
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_remove_ads);

        TextView tvText = (TextView) findViewById(R.id.tvDonateText);
        String startString = getText(R.string.removeAdsHeader).toString();
        // The header string holds a %%PRICE_RUB%% placeholder that is replaced with a fixed
        // amount.
        tvText.setText(startString.replace("%%PRICE_RUB%%", "180"));

        payButton = (Button) findViewById(R.id.bPay);
        moreLessButton = (ImageButton) findViewById(R.id.ibMoreLess);
        moreButtonsLayout = (LinearLayout) findViewById(R.id.llMoreButtons);
        // Extra buttons start collapsed; ibMoreLess toggles them.
        moreButtonsLayout.setVisibility(View.GONE);

        payButton.setOnClickListener(this);
        moreLessButton.setOnClickListener(this);

        View tvEmail = findViewById(R.id.tvEmail);
        tvEmail.setOnClickListener(new ActionClickListener(8, this));

        paymentAvailable = false;

        AppSettings.loadPreferences(this);

        AstroUtils.updateLocale(this, true);

        ThemeHelper.applyScreenSettings(this);

        // Positive id: the image is decoded at screen size; otherwise the image view is removed
        // and a plain background resource is set on the main layout.
        int bkgResource = ThemeUtils.getBackgroundImageRes(AppSettings.backgroundName);

        if (bkgResource > 0) {
            ImageView rootImageView = (ImageView) findViewById(R.id.ivRoot);
            rootImageView.setImageBitmap(BitmapUtils.decodeSampledBitmap(getResources(),
                    bkgResource, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this)));
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getBackgroundRes(AppSettings.backgroundName, false));
        }

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll1);
        linearLayout.setBackgroundResource(ThemeUtils.getPanelBackgroundRes(AppSettings.backgroundName));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, so each return to the screen starts new threads; the three
        // callbacks differ only in the number passed with them.
        String uri = AppSettings.webServiceUrl;
        DataCallback callback = new DataCallback(this, 0);
        new Thread(new DownloadTask(uri, callback, null)).start();


        DataCallback callback1 = new DataCallback(this, 1);
        DataCallback callback2 = new DataCallback(this, 2);
        new Thread(new ProgressTask(callback1, 18, callback2)).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bPay) {
            if (paymentAvailable) {
                // No item is preselected (-1), and touching outside the dialog does not dismiss
                // it, so the user has to press OK or cancel.
                String items[] = {getString(R.string.bank_card), getString(R.string.yoomoney_wallet)};

                Context context = ThemeUtils.getThemedContext(this, AppSettings.backgroundName);
                final AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setTitle(getString(R.string.pay_method));
                b.setSingleChoiceItems(items, -1, new DialogButtonListener(3));
                b.setPositiveButton(android.R.string.ok, new DialogClickHandler2(15, this));
                b.setNegativeButton(android.R.string.cancel, new DialogButtonListener(3));
                AlertDialog d = b.create();
                d.setCanceledOnTouchOutside(false);
                d.show();
            } else {
                DialogUtils.showMessage(this, R.string.info, R.string.err_daff_web);
            }
        } else if (v.getId() == R.id.ibMoreLess) {
            // Toggles the extra buttons and swaps the arrow icon to match their state.
            if (moreButtonsLayout.getVisibility() == View.VISIBLE) {
                moreButtonsLayout.setVisibility(View.GONE);
                moreLessButton.setImageResource(R.drawable.ic_baseline_expand_more_24);
            } else {
                moreButtonsLayout.setVisibility(View.VISIBLE);
                moreLessButton.setImageResource(R.drawable.ic_baseline_expand_less_24);
            }
        }
    }
}
