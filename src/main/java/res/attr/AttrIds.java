/*
 * Holds int constants named after font, font provider and view attributes, each a fixed literal;
 * the class is abstract and only has static fields, so code reads the values directly rather than
 * through an instance.
 */
package res.attr;

public abstract class AttrIds {
    public static final int fontProviderAuthority = 0x7f0400f6;
    public static final int fontProviderCerts = 0x7f0400f7;
    public static final int fontProviderFetchStrategy = 0x7f0400f8;
    public static final int fontProviderFetchTimeout = 0x7f0400f9;
    public static final int fontProviderPackage = 0x7f0400fa;
    public static final int fontProviderQuery = 0x7f0400fb;
    public static final int fontProviderSystemFontFamily = 0x7f0400fc;
    /**
     * Declaration order doesn't follow value order; font sits below the fontProvider values
     * numerically.
     */
    public static final int font = 0x7f0400f4;
    public static final int fontStyle = 0x7f0400fd;
    public static final int fontVariationSettings = 0x7f0400fe;
    public static final int fontWeight = 0x7f0400ff;
    public static final int ttcIndex = 0x7f04026b;
    public static final int lStar = 0x7f04011e;
    public static final int queryPatterns = 0x7f0401d6;
    public static final int shortcutMatchRequired = 0x7f0401f6;
    public static final int alpha = 0x7f04002f;
    public static final int nestedScrollViewStyle = 0x7f04019f;
}
