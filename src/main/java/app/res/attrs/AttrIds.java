/*
 * Holds fixed int identifiers for named attributes as static final constants. The class is
 * abstract, so it cannot be instantiated directly, and it is only read through these fields. The
 * fields are compile-time constants, so readers get the values inlined and must be rebuilt if a
 * value here changes.
 */
package app.res.attrs;

public abstract class AttrIds {
    public static final int alpha = 0x7f04002f;
    public static final int coordinatorLayoutStyle = 0x7f040097;
    public static final int font = 0x7f0400f4;
    public static final int fontProviderAuthority = 0x7f0400f6;
    public static final int fontProviderCerts = 0x7f0400f7;
    public static final int fontProviderFetchStrategy = 0x7f0400f8;
    public static final int fontProviderFetchTimeout = 0x7f0400f9;
    public static final int fontProviderPackage = 0x7f0400fa;
    public static final int fontProviderQuery = 0x7f0400fb;
    public static final int fontStyle = 0x7f0400fd;
    public static final int fontVariationSettings = 0x7f0400fe;
    public static final int fontWeight = 0x7f0400ff;
    public static final int keylines = 0x7f04011d;
    public static final int layout_anchor = 0x7f040124;
    public static final int layout_anchorGravity = 0x7f040125;
    public static final int layout_behavior = 0x7f040126;
    public static final int layout_dodgeInsetEdges = 0x7f040155;
    public static final int layout_insetEdge = 0x7f04015f;
    public static final int layout_keyline = 0x7f040160;
    public static final int statusBarBackground = 0x7f040213;
    public static final int ttcIndex = 0x7f04026b;
}
