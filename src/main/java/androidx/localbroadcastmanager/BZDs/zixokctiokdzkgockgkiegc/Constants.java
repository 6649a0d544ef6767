/*
 * Holds nine fixed int values as public static final fields with no methods or state; as
 * compile-time constants, they are copied into calling code when it compiles.
 */
package androidx.localbroadcastmanager.BZDs.zixokctiokdzkgockgkiegc;

/**
 * Final, so it cannot be subclassed; it still has Java's implicit public no-argument constructor.
 */
public final class Constants {
    public static final int CONSTANT_1 = -483131180;

    public static final int CONSTANT_2 = -1097747587;

    public static final int CONSTANT_3 = -1739213429;

    public static final int CONSTANT_4 = -1107662164;

    public static final int CONSTANT_5 = 1068554588;

    public static final int CONSTANT_6 = 581750404;

    public static final int CONSTANT_7 = -775901765;

    public static final int CONSTANT_8 = 1651806832;

    public static final int CONSTANT_9 = 386205132;
}
