package com.gardanex.ingenium.primeacademy.Helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts text typed in the Kruti Dev 010 font (Latin-1 characters that the font draws as
 * Devanagari glyphs) to Unicode Devanagari.
 */
public class KrutidevToUnicode {

    private static final char SHORT_I_MARK = 'f';
    private static final char REPH_MARK = 'Z';
    private static final char SIGN_I = '\u093f';
    private static final char VIRAMA = '\u094d';
    private static final char NUKTA = '\u093c';
    private static final String REPH = "\u0930\u094d";

    /**
     * Kruti Dev glyph sequences and their Unicode text. The longest sequence at each position is
     * taken, so "vks" (o) wins over "vk" (aa) and "v" (a). The marks 'f' (short i, typed before its
     * consonant) and 'Z' (reph, typed after its syllable) are left in place and moved afterwards.
     */
    private static final String[][] TABLE = {
            {"v", "\u0905"}, // a
            {"vk", "\u0906"}, // aa
            {"vks", "\u0913"}, // o
            {"vkS", "\u0914"}, // au
            {"v\u201a", "\u0911"}, // candra o
            {"b", "\u0907"}, // i
            {"bZ", "\u0908"}, // ii
            {"\u00c3", "\u0908"}, // ii
            {"m", "\u0909"}, // u
            {"\u00c5", "\u090a"}, // uu
            {"_", "\u090b"}, // vocalic r
            {",", "\u090f"}, // e
            {",s", "\u0910"}, // ai
            {"d", "\u0915"}, // ka
            {"D", "\u0915\u094d"}, // ka + virama
            {"Dk", "\u0915"}, // ka
            {"[k", "\u0916"}, // kha
            {"[", "\u0916\u094d"}, // kha + virama
            {"[+k", "\u0916\u093c"}, // kha + nukta
            {"[+", "\u0916\u093c\u094d"}, // kha + nukta + virama
            {"x", "\u0917"}, // ga
            {"X", "\u0917\u094d"}, // ga + virama
            {"Xk", "\u0917"}, // ga
            {"?k", "\u0918"}, // gha
            {"?", "\u0918\u094d"}, // gha + virama
            {"\u00b3", "\u0919"}, // nga
            {"p", "\u091a"}, // ca
            {"P", "\u091a\u094d"}, // ca + virama
            {"Pk", "\u091a"}, // ca
            {"N", "\u091b"}, // cha
            {"t", "\u091c"}, // ja
            {"T", "\u091c\u094d"}, // ja + virama
            {"Tk", "\u091c"}, // ja
            {">", "\u091d"}, // jha
            {"\u00f7", "\u091d\u094d"}, // jha + virama
            {"\u00a5", "\u091e"}, // nya
            {"V", "\u091f"}, // tta
            {"B", "\u0920"}, // ttha
            {"M", "\u0921"}, // dda
            {"<", "\u0922"}, // ddha
            {".k", "\u0923"}, // nna
            {".", "\u0923\u094d"}, // nna + virama
            {"r", "\u0924"}, // ta
            {"R", "\u0924\u094d"}, // ta + virama
            {"Rk", "\u0924"}, // ta
            {"Fk", "\u0925"}, // tha
            {"F", "\u0925\u094d"}, // tha + virama
            {"n", "\u0926"}, // da
            {"/k", "\u0927"}, // dha
            {"/", "\u0927\u094d"}, // dha + virama
            {"\u00e8k", "\u0927"}, // dha
            {"\u00e8", "\u0927\u094d"}, // dha + virama
            {"u", "\u0928"}, // na
            {"U", "\u0928\u094d"}, // na + virama
            {"Uk", "\u0928"}, // na
            {"i", "\u092a"}, // pa
            {"I", "\u092a\u094d"}, // pa + virama
            {"Ik", "\u092a"}, // pa
            {"Q", "\u092b"}, // pha
            {"\u00b6", "\u092b\u094d"}, // pha + virama
            {"c", "\u092c"}, // ba
            {"C", "\u092c\u094d"}, // ba + virama
            {"Ck", "\u092c"}, // ba
            {"Hk", "\u092d"}, // bha
            {"H", "\u092d\u094d"}, // bha + virama
            {"e", "\u092e"}, // ma
            {"E", "\u092e\u094d"}, // ma + virama
            {"Ek", "\u092e"}, // ma
            {";", "\u092f"}, // ya
            {"\u00b8", "\u092f\u094d"}, // ya + virama
            {"j", "\u0930"}, // ra
            {"y", "\u0932"}, // la
            {"Y", "\u0932\u094d"}, // la + virama
            {"Yk", "\u0932"}, // la
            {"G", "\u0933"}, // lla
            {"o", "\u0935"}, // va
            {"O", "\u0935\u094d"}, // va + virama
            {"Ok", "\u0935"}, // va
            {"'k", "\u0936"}, // sha
            {"'", "\u0936\u094d"}, // sha + virama
            {"\u00dck", "\u0936"}, // sha
            {"\u00dc", "\u0936\u094d"}, // sha + virama
            {"\"k", "\u0937"}, // ssa
            {"\"", "\u0937\u094d"}, // ssa + virama
            {"l", "\u0938"}, // sa
            {"L", "\u0938\u094d"}, // sa + virama
            {"Lk", "\u0938"}, // sa
            {"g", "\u0939"}, // ha
            {"{k", "\u0915\u094d\u0937"}, // ka + virama + ssa
            {"{", "\u0915\u094d\u0937\u094d"}, // ka + virama + ssa + virama
            {"=", "\u0924\u094d\u0930"}, // ta + virama + ra
            {"=kk", "\u0924\u094d\u0930\u093e"}, // ta + virama + ra + sign aa
            {"f=k", "f\u0924\u094d\u0930"}, // f + ta + virama + ra
            {"\u00ab", "\u0924\u094d\u0930\u094d"}, // ta + virama + ra + virama
            {"K", "\u091c\u094d\u091e"}, // ja + virama + nya
            {"J", "\u0936\u094d\u0930"}, // sha + virama + ra
            {"\u00d9k", "\u0924\u094d\u0924"}, // ta + virama + ta
            {"\u00d9", "\u0924\u094d\u0924\u094d"}, // ta + virama + ta + virama
            {"\u00e4", "\u0915\u094d\u0924"}, // ka + virama + ta
            {"\u2013", "\u0926\u0943"}, // da + sign vocalic r
            {"\u2014", "\u0915\u0943"}, // ka + sign vocalic r
            {"\u00e9", "\u0928\u094d\u0928"}, // na + virama + na
            {"\u2122", "\u0928\u094d\u0928\u094d"}, // na + virama + na + virama
            {"\u00e0", "\u0939\u094d\u0928"}, // ha + virama + na
            {"\u00e1", "\u0939\u094d\u092f"}, // ha + virama + ya
            {"\u00e2", "\u0939\u0943"}, // ha + sign vocalic r
            {"\u00e3", "\u0939\u094d\u092e"}, // ha + virama + ma
            {"\u00ba", "\u0939\u094d"}, // ha + virama
            {"\u00baz", "\u0939\u094d\u0930"}, // ha + virama + ra
            {"\u00ed", "\u0926\u094d\u0926"}, // da + virama + da
            {"|", "\u0926\u094d\u092f"}, // da + virama + ya
            {"}", "\u0926\u094d\u0935"}, // da + virama + va
            {")", "\u0926\u094d\u0927"}, // da + virama + dha
            {"\u00ea", "\u091f\u094d\u091f"}, // tta + virama + tta
            {"\u00eb", "\u091f\u094d\u0920"}, // tta + virama + ttha
            {"\u00ec", "\u0921\u094d\u0921"}, // dda + virama + dda
            {"\u00ef", "\u0921\u094d\u0922"}, // dda + virama + ddha
            {"\u00ee", "\u094d\u092f"}, // virama + ya
            {"\u00f4", "\u0915\u094d\u0915"}, // ka + virama + ka
            {"\u00d8", "\u0915\u094d\u0930"}, // ka + virama + ra
            {"\u00dd", "\u092b\u094d\u0930"}, // pha + virama + ra
            {"\u00e6", "\u0926\u094d\u0930"}, // da + virama + ra
            {"\u00e7", "\u092a\u094d\u0930"}, // pa + virama + ra
            {"\u00c1", "\u092a\u094d\u0930"}, // pa + virama + ra
            {"#", "\u0930\u0941"}, // ra + sign u
            {":", "\u0930\u0942"}, // ra + sign uu
            {"z", "\u094d\u0930"}, // virama + ra
            {"\u00aa", "\u094d\u0930"}, // virama + ra
            {"~", "\u094d"}, // virama
            {"+", "\u093c"}, // nukta
            {"k", "\u093e"}, // sign aa
            {"h", "\u0940"}, // sign ii
            {"q", "\u0941"}, // sign u
            {"w", "\u0942"}, // sign uu
            {"`", "\u0943"}, // sign vocalic r
            {"s", "\u0947"}, // sign e
            {"S", "\u0948"}, // sign ai
            {"ks", "\u094b"}, // sign o
            {"kS", "\u094c"}, // sign au
            {"kZs", "Z\u094b"}, // Z + sign o
            {"kZS", "Z\u094c"}, // Z + sign au
            {"\u201a", "\u0949"}, // sign candra o
            {"W", "\u0945"}, // sign candra e
            {"a", "\u0902"}, // anusvara
            {"\u00a1", "\u0901"}, // candrabindu
            {"%", "\u0903"}, // visarga
            {"\u00c8", "\u0940\u0902"}, // sign ii + anusvara
            {"\u00b1", "Z\u0902"}, // Z + anusvara
            {"\u00e5", "\u0966"}, // digit zero
            {"\u0192", "\u0967"}, // digit one
            {"\u201e", "\u0968"}, // digit two
            {"\u2026", "\u0969"}, // digit three
            {"\u2020", "\u096a"}, // digit four
            {"\u2021", "\u096b"}, // digit five
            {"\u02c6", "\u096c"}, // digit six
            {"\u2030", "\u096d"}, // digit seven
            {"\u0160", "\u096e"}, // digit eight
            {"\u2039", "\u096f"}, // digit nine
            {"A", "\u0964"}, // danda
            {"-", "."}, // .
            {"&", "-"}, // -
            {"]", ","}, // ,
            {"\\", "?"}, // ?
            {"@", "/"}, // /
            {"(", ";"}, // ;
            {"\u00bc", "("}, // (
            {"\u00bd", ")"}, // )
            {"\u00bf", "{"}, // {
            {"\u00c0", "}"}, // }
            {"\u00be", "="}, // =
            {"^", "\u2018"}, // left single quotation mark
            {"*", "\u2019"}, // right single quotation mark
            {"\u00de", "\u201c"}, // left double quotation mark
            {"\u00df", "\u201d"}, // right double quotation mark
            {"\u2018", "\""}, // "
            {"\u2019", "\""}, // "
            {"\u201c", "'"}, // '
            {"\u201d", "'"}, // '
            {"\u00f1", "\u0970"}, // abbreviation sign
            {"\u0152", "\u0970"}, // abbreviation sign
            {"\u00b7", "\u093d"}, // avagraha
    };

    private static final Map<String, String> MAP = new HashMap<>();
    private static int maxKeyLength;

    static {
        for (String[] pair : TABLE) {
            MAP.put(pair[0], pair[1]);
            maxKeyLength = Math.max(maxKeyLength, pair[0].length());
        }
    }

    public static String convertToUnicode(String text) {
        StringBuilder converted = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int length = Math.min(maxKeyLength, text.length() - i);
            String replacement = null;
            for (; length > 0; length--) {
                replacement = MAP.get(text.substring(i, i + length));
                if (replacement != null) {
                    break;
                }
            }
            if (replacement == null) {
                converted.append(text.charAt(i));
                i++;
            } else {
                converted.append(replacement);
                i += length;
            }
        }
        return placeReph(placeShortI(converted));
    }

    /**
     * Moves each short i sign from before its consonant cluster to after it, e.g. "f" + "sth"
     * becomes "sthi".
     */
    private static StringBuilder placeShortI(StringBuilder text) {
        int position = text.indexOf(String.valueOf(SHORT_I_MARK));
        while (position != -1) {
            int end = clusterEnd(text, position + 1);
            text.deleteCharAt(position);
            text.insert(end - 1, SIGN_I);
            position = text.indexOf(String.valueOf(SHORT_I_MARK), position);
        }
        return text;
    }

    /**
     * Moves each reph from after its syllable (consonant cluster and its signs) to before it, as
     * "ra" + virama.
     */
    private static String placeReph(StringBuilder text) {
        int position = text.indexOf(String.valueOf(REPH_MARK));
        while (position != -1) {
            int start = position - 1;
            while (start >= 0 && isSign(text.charAt(start))) {
                start--;
            }
            if (start >= 0 && isConsonant(text.charAt(start))) {
                while (start >= 2 && text.charAt(start - 1) == VIRAMA && isConsonantOrNukta(text.charAt(start - 2))) {
                    start -= 2;
                    if (text.charAt(start) == NUKTA) {
                        start--;
                    }
                }
            } else {
                start = position;
            }
            text.deleteCharAt(position);
            text.insert(start, REPH);
            position = text.indexOf(String.valueOf(REPH_MARK), position + REPH.length());
        }
        return text.toString();
    }

    /**
     * The end of the consonant cluster that starts at start: consonants (each with an optional
     * nukta) joined by viramas. Returns start when no consonant is there.
     */
    private static int clusterEnd(CharSequence text, int start) {
        int end = start;
        if (end < text.length() && isConsonant(text.charAt(end))) {
            end = consonantEnd(text, end);
            while (end + 1 < text.length() && text.charAt(end) == VIRAMA && isConsonant(text.charAt(end + 1))) {
                end = consonantEnd(text, end + 1);
            }
        }
        return end;
    }

    private static int consonantEnd(CharSequence text, int consonant) {
        int end = consonant + 1;
        if (end < text.length() && text.charAt(end) == NUKTA) {
            end++;
        }
        return end;
    }

    private static boolean isConsonant(char c) {
        return (c >= '\u0915' && c <= '\u0939') || (c >= '\u0958' && c <= '\u095f');
    }

    private static boolean isConsonantOrNukta(char c) {
        return isConsonant(c) || c == NUKTA;
    }

    /**
     * Vowel signs, candrabindu, anusvara, visarga and nukta.
     */
    private static boolean isSign(char c) {
        return (c >= '\u0900' && c <= '\u0903') || c == NUKTA || (c >= '\u093e' && c <= '\u094c');
    }
}
