package enums;

/** Enum constants coded 1..n; a code's ordinal is one less. */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int[] constants(int n) {
        int[] codes = new int[n];
        for (int i = 0; i < n; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static int ordinalOf(int code) {
        return code - 1;
    }
}
