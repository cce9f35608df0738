/*
 * Lenient conversions between strings and numbers. Parse failures become zero, and zero is printed
 * as an empty string or "?". One formatter picks the number of decimals from a significant-digit
 * budget.
 */
package com.sydario.android.chemistry.helpers;

public class NumbersHelpers {

    /**
     * Catching NullPointerException makes a null string return 0, just like unparsable text.
     */
    public static float StrToFloatOrZero (String numberString){
        float result = 0;

        try {
            result = Float.valueOf(numberString);
        } catch (NumberFormatException | NullPointerException e) { }
        return result;
    }

    /**
     * The number is unboxed for the comparison, so it must not be null.
     */
    public static String NumberToStrOrEmpty (Float number){
        String result = "";

        if (number != 0) result = String.valueOf(number);

        return result;
    }

    public static String NumberToStrOrEmpty (int number){
        String result = "";

        if (number != 0) result = String.valueOf(number);

        return result;
    }

    public static String NumberToStrOrQuestion (Float number){
        String result = "?";

        if (number != 0) result = String.valueOf(number);

        return result;
    }

    /**
     * A null string also ends in the catch here, because Integer parsing reports null as a
     * NumberFormatException.
     */
    public static int StrToIntOrZero (String numberInt){
        int result = 0;
        try {
            result = Integer.valueOf(numberInt);
        } catch (NumberFormatException e) { }
        return result;
    }

    /**
     * Text outside -128..127 fails to parse and gives 0.
     */
    public static Byte StrToByteOrZero (String numberString){
        Byte result = 0;
        try {
            result = Byte.valueOf(numberString);
        } catch (NumberFormatException e) { }
        return result;
    }

    /**
     * @param f Float number to round
     * @param significantsNumber number of significant digits
     * @param decimalsNumber Max number of decimal digits after dot
     * @return the formatted number, or the rounded integer if it has more digits than significantsNumber
     */
    public static String FloatToStrWithSignificants(double f, int significantsNumber, int decimalsNumber){
        String format = "%.3f";
        String.format(format, f);

        // Counts the characters of the rounded value, minus sign included, as its integer digits.
        // With f=12.3456, 4 significants and 3 decimals: 2 digits, so min(2,3)=2 decimals and
        // "12.35". With f=12345.6, 5 > 4, so "12346".
        int ds_pos = String.valueOf(Math.round(f)).length();

        if (ds_pos >= 0 && ds_pos <= significantsNumber){
            int digits = significantsNumber - ds_pos <= decimalsNumber ? significantsNumber - ds_pos : decimalsNumber;
            format = "%." + String.valueOf(digits) + "f";
            return String.format(format, f);
        } else {
            return String.valueOf(Math.round(f));
        }
    }

}
