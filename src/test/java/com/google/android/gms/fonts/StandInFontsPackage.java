/*
 * Builds a PackageInfo for com.google.android.gms with one exported provider at the fonts
 * authority, carried out by StandInFontsProvider. It installs this into Robolectric's shadow
 * PackageManager, so font requests resolve to that provider.
 */
package com.google.android.gms.fonts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.qualator.photocollage.R;

/**
 * Installs, on the Robolectric device, the package "com.google.android.gms" that serves the
 * stand-in font provider (stubs/com/google/android/gms/fonts/StandInFontsProvider), signed with
 * the certificate the app's font requests ask for.
 */
public final class StandInFontsPackage {
    private StandInFontsPackage() {
    }

    public static void install(Context context) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.google.android.gms";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = pkg.packageName;
        provider.name = StandInFontsProvider.class.getName();
        provider.exported = true;
        // Provider and package share one ApplicationInfo, so both report the same package.
        provider.applicationInfo = pkg.applicationInfo;
        pkg.providers = new ProviderInfo[]{provider};
        String cert = context.getResources().getStringArray(R.array.com_google_android_gms_fonts_certs)[0];
        // The resource holds the certificate as Base64, so it is decoded to bytes for the
        // Signature. Only the array's first entry is used.
        pkg.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        shadowOf(context.getPackageManager()).installPackage(pkg);
    }
}
