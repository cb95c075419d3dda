/*
 * Holds int IDs for two XML resources, both under type byte 0x14.
 */
package com.dorderix.supads;

public final class R$xml {
    public static final int gdt_file_path = 0x7f14000c;
    public static final int tt_file_paths = 0x7f14000d;
}
