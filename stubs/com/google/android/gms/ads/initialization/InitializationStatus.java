/*
 * Stand-in for AdMob's InitializationStatus (not served): no adapters.
 */
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
}
