package com.dorderix.supads.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderix.supads.utils.MISC;
import com.dorderix.supads.utils.PayUtils;
import com.qualator.photocollage.activity.FeedbackActivity;
import com.qualator.photocollage.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AboutActivity extends Activity {

    /**
     * Set to this in onCreate and read by the click handlers, the PayUtils callbacks and
     * applyBeianNo; null before that assignment.
     */
    public Activity activity;

    /**
     * Returns the instance's activity field, which is still null if called before onCreate assigns
     * it.
     */
    public static Activity getActivity(AboutActivity activity) {
        return activity.activity;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supads_activity_about);
        // The callback reads the activity field, so it relies on not running before onCreate
        // assigns that field further down.
        PayUtils.checkUserState(this, true, new Runnable() {
            @Override
            public void run() {
                // VIP status picks one visibility for all three rows: VISIBLE when enabled and
                // GONE otherwise. The account row and its separator therefore hide together with
                // the VIP entry.
                final int visibility = PayUtils.isVipEnabled(getActivity(AboutActivity.this)) ? View.VISIBLE : View.GONE;
                // View changes are posted to the UI thread, whichever thread ran the callback.
                getActivity(AboutActivity.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity(AboutActivity.this).findViewById(R.id.supads_about_vip_open)
                                .setVisibility(visibility);
                        getActivity(AboutActivity.this).findViewById(R.id.supads_about_accmng)
                                .setVisibility(visibility);
                        getActivity(AboutActivity.this).findViewById(R.id.supads_about_accmng_separator)
                                .setVisibility(visibility);
                    }
                });
            }
        });
        String slogan = "";
        // 版权年份
        String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(java.lang.System.currentTimeMillis()));
        switch (MISC.brand) {
            case "niuniu":
                final String cpri_niuniu = String.format(getResources().getString(R.string.supads_string_niuniu_copyright), year);
                slogan = getString(R.string.supads_string_niuniu_slogan);
                ((TextView) findViewById(R.id.supads_tv_copyright)).setText(cpri_niuniu);
                break;
            case "f2b":
                final String cpri_f2b = String.format(getResources().getString(R.string.supads_string_f2b_copyright), year);
                slogan = getString(R.string.supads_string_f2b_slogan);
                ((TextView) findViewById(R.id.supads_tv_copyright)).setText(cpri_f2b);
                break;
            case "bird":
                final String cpri_bird = String.format(getResources().getString(R.string.supads_string_bird_copyright), year);
                slogan = getString(R.string.supads_string_bird_slogan);
                ((TextView) findViewById(R.id.supads_tv_copyright)).setText(cpri_bird);
                break;
            case "dots":
                final String cpri_dots = String.format(getResources().getString(R.string.supads_string_dots_copyright), year);
                slogan = getString(R.string.supads_string_dots_slogan);
                ((TextView) findViewById(R.id.supads_tv_copyright)).setText(cpri_dots);
                break;
            case "noya":
                final String cpri_noya = String.format(getResources().getString(R.string.supads_string_noya_copyright), year);
                slogan = getString(R.string.supads_string_noya_slogan);
                ((TextView) findViewById(R.id.supads_tv_copyright)).setText(cpri_noya);
                break;
            case "rain":
                final String cpri_rain = String.format(getResources().getString(R.string.supads_string_rain_copyright), year);
                slogan = getString(R.string.supads_string_rain_slogan);
                ((TextView) findViewById(R.id.supads_tv_copyright)).setText(cpri_rain);
                break;
            case "show":
                final String cpri_show = String.format(getResources().getString(R.string.supads_string_show_copyright), year);
                slogan = getString(R.string.supads_string_show_slogan);
                ((TextView) findViewById(R.id.supads_tv_copyright)).setText(cpri_show);
                break;
            case "snowy":
                final String cpri_snowy = String.format(getResources().getString(R.string.supads_string_snowy_copyright), year);
                slogan = getString(R.string.supads_string_snowy_slogan);
                ((TextView) findViewById(R.id.supads_tv_copyright)).setText(cpri_snowy);
                break;
        }
        // A number saved by an earlier config fetch takes priority, and the slogan shows only when
        // none is saved. An unknown brand with nothing saved therefore shows empty text.
        final String beianNo = PayUtils.getString(this, "application_beian_no", "");
        String beian = beianNo.isEmpty() ? slogan : beianNo;
        TextView tvSlogan = ((TextView) findViewById(R.id.supads_tv_slogan));
        tvSlogan.setText(beian);
        // Styled as a link: a tap opens the registry site whatever text is shown.
        tvSlogan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSlogan.setTextColor(Color.BLUE);
        tvSlogan.setOnClickListener(v -> openBeianSite(v));
        // The fetched config goes to applyBeianNo, which ignores it unless it carries a non-empty
        // number.
        PayUtils.fetchAppConfig(this, value -> {
            applyBeianNo(tvSlogan, value);
        });
        // The ad score row and its separator appear only when both ad flags are on; otherwise both
        // are removed from the layout.
        if (MISC.adsEnabled && MISC.adScoreEnabled) {
            findViewById(R.id.supads_about_adscore).setVisibility(View.VISIBLE);
            findViewById(R.id.supads_about_separator).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.supads_about_adscore).setVisibility(View.GONE);
            findViewById(R.id.supads_about_separator).setVisibility(View.GONE);
        }
        // Assigned after both PayUtils callbacks are registered; every later handler reads it
        // through getActivity.
        activity = this;
        findViewById(R.id.supads_about_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.supads_about_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(AboutActivity.this), FeedbackActivity.class));
            }
        });
        findViewById(R.id.supads_about_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store entry is looked up by this process's name.
                openAppMarket(getActivity(AboutActivity.this));
            }
        });
        findViewById(R.id.supads_about_pp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MISC.openPrivacyPolicy(getActivity(AboutActivity.this));
            }
        });
        findViewById(R.id.supads_about_ua).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MISC.openUserAgreement(getActivity(AboutActivity.this));
            }
        });
        findViewById(R.id.supads_about_adscore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MISC.openAdScore(AboutActivity.this);
            }
        });
        findViewById(R.id.supads_about_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(AboutActivity.this), PermissionDescribe.class));
            }
        });
        ((TextView) findViewById(R.id.supads_tv_version)).setText("V" + MISC.getVersionName(this, "") + "-" + MISC.buildTag);
        // This row's visibility is decided in the user-state callback above; a click opens the
        // account screen.
        findViewById(R.id.supads_about_vip_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(AboutActivity.this), AccountActivity.class));
            }
        });
        findViewById(R.id.supads_about_personalize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(AboutActivity.this), PersonalizeActivity.class));
            }
        });
        findViewById(R.id.supads_about_accmng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(AboutActivity.this), AccountManagerActivity.class));
            }
        });
        // These two rows open brand-specific web pages; for brands without a page, a tap does
        // nothing.
        findViewById(R.id.supads_about_user_collect).setOnClickListener(v -> openUserCollectList(v));
        findViewById(R.id.supads_about_sdk_collect).setOnClickListener(v -> openThirdPartyCollectList(v));
    }

    /**
     * Ignores a null config and a missing or empty application_beian_no. Otherwise it saves the
     * number under the key that onCreate reads, so the next launch shows it at once. It then
     * updates the view on the UI thread.
     */
    private void applyBeianNo(TextView tvBeian, JSONObject object) {
        if (object == null) return;
        final String beianNo = object.optString("application_beian_no", "");
        if (beianNo.isEmpty()) return;
        PayUtils.putString(activity, "application_beian_no", beianNo);
        activity.runOnUiThread(() -> {
            setViewText(tvBeian, beianNo);
        });
    }

    public static void setViewText(TextView view, String text) {
        view.setText(text);
    }

    /**
     * Only bird, noya, rain, dots, show and f2b have a page. For niuniu, snowy or any other brand
     * the URL stays empty and the method returns without starting anything.
     */
    private void openUserCollectList(View view) {
        String url = "";
        switch (MISC.brand) {
            case "bird":
                url = "https://portal-two.example/pp/collect_list.html";
                break;
            case "noya":
                url = "https://portal-four.example/pp/collect_list.html";
                break;
            case "rain":
                url = "https://portal-five.example/pp/collect_list.html";
                break;
            case "dots":
                url = "https://portal-three.example/pp/collect_list.html";
                break;
            case "show":
                url = "https://portal-six.example/pp/collect_list.html";
                break;
            case "f2b":
                url = "https://portal-one.example/collect_list.html";
                break;
        }
        if (url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Same brand set as openUserCollectList, pointing to the third-party list pages instead.
     */
    private void openThirdPartyCollectList(View view) {
        String url = "";
        switch (MISC.brand) {
            case "bird":
                url = "https://portal-two.example/pp/third_collect_list.html";
                break;
            case "noya":
                url = "https://portal-four.example/pp/third_collect_list.html";
                break;
            case "rain":
                url = "https://portal-five.example/pp/third_collect_list.html";
                break;
            case "dots":
                url = "https://portal-three.example/pp/third_collect_list.html";
                break;
            case "show":
                url = "https://portal-six.example/pp/third_collect_list.html";
                break;
            case "f2b":
                url = "https://portal-one.example/third_collect_list.html";
                break;
        }
        if (url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Scans the running processes for the current pid and returns that process's name; with no
     * match it returns an empty string.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * True when at least one installed activity resolves a VIEW intent for the URI.
     */
    public static boolean hasActivityForUri(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Uses the process name as the store id in a market details URI. If no activity can view that
     * URI, a short failure toast is shown and nothing starts.
     */
    public static void openAppMarket(Activity activity) {
        String pkgName = getProcessName(activity);
        Uri uri = Uri.parse(String.format("market://details?id=%s", pkgName));
        if (!hasActivityForUri(activity, uri)) {
            Toast.makeText(activity, "打开应用市场失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Opens the fixed registry site in a viewer, started through the activity field rather than
     * this.
     */
    private void openBeianSite(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"));
        activity.startActivity(intent);
    }
}
