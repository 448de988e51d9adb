package com.velvera.ssm.common;

import com.velvera.ssm.exception.InternalErrorException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * String utility.
 */
public class StringUtil {
    private static Logger logger = LoggerFactory.getLogger(StringUtil.class);

    public static final String STRING_SPACE = " ";
    public static final char CHAR_SPACE = ' ';
    public static final String EQUAL = "=";

    /**
     * Get file's absolute path from given file path.
     *
     * If we cannot get file's absolute path, just return original file path.
     * @param aFileName File path
     * @return File's absolute path.
     */
    public static String getAbsolutePath(String aFileName) {
        String result = null;
        try {
            // getCanonicalPath also resolves "." and ".." segments. Any exception, including the
            // one raised for a null name, falls back to the input unchanged.
            result = new File(aFileName).getCanonicalPath();
        } catch (Exception e) {
            result = aFileName;
        }
        return result;
    }

    /**
     * Split command with double quote.
     * @see {@link #splitCommand(String, char, char, boolean)}
     * @param aSrc String to split
     * @param aSplitChar Delimiter character
     * @return List of split tokens
     */
    public static List<String> splitCommand(String aSrc, char aSplitChar) {
        return splitCommand(aSrc, aSplitChar, '\"', false);
    }

    /**
     * Split command with double quote.
     * @see {@link #splitCommand(String, char, char, boolean)}
     * @param aSrc String to split
     * @param aSplitChar Delimiter character
     * @param aKeepQuote Keep quote character or not
     * @return List of split tokens
     */
    public static List<String> splitCommand(String aSrc, char aSplitChar, boolean aKeepQuote) {
        return splitCommand(aSrc, aSplitChar, '\"', aKeepQuote);
    }

    /**
     * Split command with specified quote character.
     * @param aSrc		String to split
     * @param aSplitChar	Delimiter character
     * @param aQuoteChar Quote character
     * @param aKeepQuote	Keep quote character or not
     * @return List of split tokens
     */
    public static List<String> splitCommand(String aSrc, char aSplitChar,
            char aQuoteChar, boolean aKeepQuote) {
        // Tokens are trimmed, and a delimiter inside quotes does not split. Example with ',' and
        // aKeepQuote false: "\"a b\",c" gives [a b, c]. A trailing delimiter adds no empty token,
        // and an empty source gives an empty list. Text after an unclosed quote is never emitted,
        // so "a,\"b" gives [a].
        List<String> list = new ArrayList<String>();
        int begin = 0;
        int end = 0;
        boolean foundFirstQuote = false;

        for (int i = 0; i < aSrc.length(); i++) {
            String token = null;
            if (aSrc.charAt(i) == aQuoteChar && foundFirstQuote == false) {
                foundFirstQuote = !foundFirstQuote;
            } else if (aSrc.charAt(i) == aQuoteChar && foundFirstQuote == true) {
                foundFirstQuote = !foundFirstQuote;
                end = i + 1;

                if (aKeepQuote) {
                    token = aSrc.substring(begin, end).trim();
                } else {
                    String withoutQuote = aSrc.substring(begin, end).trim();
                    // The first and last characters of the trimmed token are dropped, which takes
                    // the token to start and end with the quote character.
                    token = withoutQuote.substring(1,
                            withoutQuote.length() - 1).trim();
                }
                list.add(token);
                begin = end;

                // Skip ahead to the next delimiter after the closing quote
                i = (i < aSrc.length() - 1) ? i + 1 : i;
                // i and j advance together, so i stops on the delimiter and the outer i++ steps
                // past it; begin points one past the delimiter. If no delimiter follows, i reaches
                // the end and the outer loop stops.
                for (int j = i; j < aSrc.length(); j++, i++) {
                    if (aSrc.charAt(j) == aSplitChar) {
                        begin = i + 1;
                        break;
                    }
                }
            } else if ((aSrc.charAt(i) == aSplitChar || i == aSrc.length() - 1)
                    && foundFirstQuote == false) {
                // meet delimiter
                end = i + 1;
                // The last character belongs to the token unless it is the delimiter, which is
                // always excluded.
                if (aSrc.charAt(i) == aSplitChar) {
                    token = aSrc.substring(begin, end - 1).trim();
                } else {
                    token = aSrc.substring(begin, end).trim();
                }
                list.add(token);
                begin = end;
            }
        }
        return list;
    }

    /**
     * Find the comment character(such as '#') position in the aLine that include
     * single or double quote.
     *
     *  Eg:
     *  myData = "###aaa&$4445" #dddd fff
     *  we want to get "dddd fff" not "###aaa&$4445"
     * @param aLine			String line
     * @param aCommentChar	Comment character
     * @return -1 if not found
     */
    public static int findCommentPosition(String aLine,
            char aCommentChar) {

        int pos = -1;
        if (null == aLine) {
            return pos;
        }

        boolean findMark = false;

        for (int i = 0; i < aLine.length(); i++) {
            char currentChar = aLine.charAt(i);

            if (currentChar == aCommentChar) {
                if (false == findMark) {
                    return i;
                }
            } else if (currentChar == '\"' | currentChar == '\'') {
                if (0 == i) {
                    findMark = !findMark;
                } else {
                    if (aLine.charAt(i - 1) != '\\') {
                        findMark = !findMark;
                    }
                }
            }
        }
        // pos is never reassigned, so -1 means there is no unquoted comment character; a null line
        // also gives -1.
        return pos;
    }

    /**
     * Get keyword value like {keyword = value}.
     *
     * @see #findCommentPosition(String, char)
     * @param line Line may contain keyword
     * @param keyword Keyword string
     * @return keyword's value
     */
    public static String getKeywordValue(String line, String keyword) {
        return getKeywordValue(line, STRING_SPACE, keyword);
    }

    /**
     * Get keyword value like {keyword = value}.
     *
     * @see #findCommentPosition(String, char)
     * @param aLine Line may contain keyword
     * @param delimiter Delimiter
     * @param keyword Keyword string
     * @return Keyword's value
     */
    public static String getKeywordValue(String aLine, String delimiter,
            String keyword) {
        if (null == aLine) {
            return null;
        } else {
            String line = aLine;
            int pos = StringUtil.findCommentPosition(line, '#');
            // A line starting with '#' is entirely comment; an unquoted '#' later in the line only
            // cuts off the rest.
            if (0 == pos) {
                return null; // Just ignore line which is starting with '#'
            } else if (pos > 0) {
                line = line.substring(0, pos);
            }

            // Tabs become spaces so the default space delimiter also splits tab-separated lines.
            line = line.replaceAll("\t", STRING_SPACE);
            // delimiter is a regular expression, not a literal. The keyword must equal the first
            // token exactly, and the value is everything after its first occurrence, trimmed.
            // Example with " ": "cfg_dir /etc/cfg # main" returns "/etc/cfg".
            String[] sa = line.trim().split(delimiter);
            if (sa.length == 0) {
                return null;
            }

            if (sa[0].compareTo(keyword) == 0) {
                int index = line.indexOf(keyword);
                if (index >= 0) {
                    return line.substring(index + keyword.length(),
                            line.length()).trim();
                }
            }
            return null;
        }
    }

    /**
     * Get first string in a line separated by token.
     *
     * @param aLine Line to parse
     * @param token Token to separate
     * @return Return value can be null.
     */
    public static String getFirst(String aLine, String token) {
        String line = aLine;
        if (null == line) {
            return null;
        }

        line = line.replaceAll("\t", STRING_SPACE);
        String[] sa = splitWithoutEmptyString(line, token);
        if (sa.length == 0) {
            return null;
        }
        return sa[0].trim();
    }

    /**
     * Get second string in a line separated by token.
     *
     * @param aLine Line to parse
     * @param token Token to separate
     * @return Return value can be null.
     */
    public static String getSecond(String aLine, String token) {
        String line = aLine;
        if (null == line) {
            return null;
        }

        line = line.replaceAll("\t", STRING_SPACE);
        String[] sa = splitWithoutEmptyString(line, token);
        // A missing or blank second field gives null rather than an empty string.
        if (sa.length < 2 || null == sa[1] || 0 == sa[1].trim().length()) {
            return null;
        }
        return sa[1].trim();
    }

    /**
     * Split string and remove empty string.
     * @param aStr String to remove delimiter
     * @param aToken Delimiter
     * @return An array of string excluding the empty strings.
     */
    public static String[] splitWithoutEmptyString(String aStr, String aToken) {
        List<String> list = new LinkedList<String>();
        // aToken is a regular expression. Kept items are not trimmed, but blank ones are dropped,
        // so "a  b" split on " " gives [a, b]. A null aStr throws.
        for (String item : aStr.trim().split(aToken)) {
            if (!item.trim().isEmpty()) {
                list.add(item);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Remove comment.
     *
     * @param aLine Line to remove comment
     * @param aComment Specifies the keyword that designates the start of a comment.
     * @return Line with comment removed. Return null on error.
     */
    public static String removeComment(String aLine, char aComment) {
        if (null == aLine) {
            return null;
        } else {
            aLine = aLine.trim();
        }

        int pos = findCommentPosition(aLine, aComment);

        // A line that is entirely comment gives null; a blank line gives an empty string.
        if (0 == pos) {
            return null;
        } else if (pos > 0) {
            return aLine.substring(0, pos).trim();
        }
        return aLine;
    }

    /**
     * Get inline comment. Comment data starts from comment character to line end.
     *
     * @param aLine Line contains inline comment
     * @param aComment Comment character
     * @return Inline comment. Return null on error
     */
    public static String getInlineComment(String aLine, char aComment) {
        String line = aLine;
        if (null == line) {
            return null;
        } else {
            line = line.trim();
        }

        int pos = findCommentPosition(line, aComment);

        if (0 == pos) {
            return null;
        } else if (pos > 0) {
            // The returned comment keeps its leading comment character.
            return line.substring(pos, line.length());
        }
        return null;
    }

    /**
     * Get boolean value from string.
     *
     * @param value Boolean value string
     * @return Boolean epresentation of the specified string.
     */
    public static Boolean getBooleanValue(String value) {
        if (null == value) {
            return null;
        } else {
            value = value.trim();
        }

        // The result has three values: the recognised words match case-insensitively, and anything
        // else gives null.
        if (value.equals("1") || value.equalsIgnoreCase("true")
                || value.equalsIgnoreCase("yes")) {
            return true;
        } else if (value.equals("0") || value.equalsIgnoreCase("false")
                || value.equalsIgnoreCase("no")) {
            return false;
        } else {
            return null;
        }
    }

    /**
     * Parses the string as an integer value.
     *
     * @param aValue contains the number to be parsed.
     * @return value to be parsed.
     */
    public static Integer getIntegerValue(String aValue) {
        if (null == aValue) {
            return null;
        }
        try {
            // Parsing through Double accepts decimals and exponents: "3.9" gives 3 (truncated
            // toward zero), and "1e3" gives 1000. Values outside the int range clamp to
            // Integer.MAX_VALUE or Integer.MIN_VALUE, and "NaN" gives 0.
            Double dVal = Double.valueOf(aValue);
            return dVal.intValue();
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Parses the string as a double value.
     *
     * @param aValue contains the number to be parsed.
     * @return value to be parsed.
     */
    public static Double getDoubleValue(String aValue) {
        if (null == aValue) {
            return null;
        }
        try {
            return Double.valueOf(aValue);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Remove the first file separator in aFilePath and return.
     *
     * @param aFilePath File path
     * @return File path with the first file separator removed, or null
     *         if the original file path is null.
     */
    public static String removeFirstFileSeparator(String aFilePath) {
        String result = aFilePath;
        if (null != aFilePath) {
            // Only one leading separator is removed: "//x" gives "/x".
            if (aFilePath.startsWith("\\") || aFilePath.startsWith("/")) {
                result = aFilePath.substring(1);
            }
        }
        return result;
    }

    /**
     * Remove the last file separator in aFilePath.
     *
     * @param aFilePath File path
     * @return File path without the final file separator, or null
     *         if the original file path is null.
     */
    public static String removeLastFileSeparator(String aFilePath) {
        String result = aFilePath;
        if (null != aFilePath) {
            if (aFilePath.endsWith("\\") || aFilePath.endsWith("/")) {
                result = aFilePath.substring(0, aFilePath.length() - 1);
            }
        }
        return result;
    }

    /**
     * Append the file separator at the end of aWorkingDir if it is not already present.
     *
     * @param aWorkingDir Working directory
     * @return The working directory with file separator, or null
     *         if the working directory is null.
     */
    public static String appendFileSeparator(String aWorkingDir) {
        String result = aWorkingDir;
        if (null != aWorkingDir) {
            // A separator of either kind already at the end counts; otherwise the platform
            // separator is appended.
            if (!aWorkingDir.endsWith("\\") && !aWorkingDir.endsWith("/")) {
                result = aWorkingDir + File.separator;
            }
        }
        return result;
    }

    /**
     * Appends the specified Objects to append Strings on this character array.
     *
     * @param aSs The Objects to apped Strings.
     * @return Appended Result of String, or null if aSs is empty or its first element is null.
     */
    public static String apendStrings(Object... aSs) {
        return apendStrings(null, aSs);
    }

    /**
     * Appends the specified Objects to append Strings on this character array.
     *
     * @param aSeparator Separator characher.
     * @param aSs The Objects to apped Strings.
     * @return Appended Result of String, or null if aSs is empty or its first element is null.
     */
    public static String apendStrings(Character aSeparator, Object... aSs) {
        // Only the first element is checked for null; later nulls are appended as "null". The
        // separator follows every element, including the last: ('/', "a", "b") gives "a/b/".
        if (null != aSs && 0 != aSs.length && null != aSs[0]) {
            StringBuffer sBuf = new StringBuffer("");
            for (Object s : aSs) {
                sBuf.append(s);
                if (null != aSeparator) {
                    sBuf.append(aSeparator);
                }
            }
            return sBuf.toString();
        } else {
            return null;
        }
    }

    /**
     * Append file name to specified working directory.
     *
     * @param aWorkingDir Working Directory
     * @param aFileName File Name
     * @return Appended File Name
     */
    public static String appendFileName(String aWorkingDir, String aFileName) {
        return appendFileSeparator(aWorkingDir) + aFileName;
    }

    /**
     * Replace the file separator characters ('/' or '\') with platform according
     * file separator.
     *
     * @param aPath Path to replace.
     * @return Formatted path.
     */
    public static String replaceWithPlatformFileSeparator(String aPath) {
        final char winSeparator = '\\';
        final char unixSeparator = '/';

        String result = aPath;
        if (winSeparator == File.separatorChar) {
            result = aPath.replace(unixSeparator, File.separatorChar);
        } else {
            result = aPath.replace(winSeparator, File.separatorChar);
        }
        return result;
    }

    /**
     * According file separator to check path is a relative path.
     *
     * @param aPath Path to check.
     * @return true if aPath is a relative path, otherwise false.
     */
    public static boolean isRelativePath(String aPath) {
        boolean isRelative = false;
        String path = replaceWithPlatformFileSeparator(aPath);

        if (PlatformUtil.isWindows()) {
            // Any ':' counts as a drive, and a leading backslash (root-relative or UNC) counts as
            // absolute.
            if (path.indexOf(":") < 0 // NOT specified driver, and
                    && false == path.startsWith("\\")) { // NOT conform absolute path prefix
                isRelative = true;
            }
        } else {
            if (false == path.startsWith("/")) {
                isRelative = true;
            }
        }
        return isRelative;
    }

    /**
     * Get File path.
     *
     * @param aLine Parameter string
     * @param aFilePath basic file path
     * @return file path
     */
    public static String getIncludedFilePath(String aLine, String aFilePath) {
        String line = replaceWithPlatformFileSeparator(aLine);
        if (isRelativePath(line)) {
            File file = new File(aFilePath);
            // A bare file name has no parent, so the relative path is resolved against the working
            // directory instead.
            if (null != file.getParent()) {
                line = file.getParent() + System.getProperty("file.separator")
                        + line;
            } else {
                line = System.getProperty("user.dir")
                        + System.getProperty("file.separator") + line;
            }
        }
        return line;
    }

    /**
     * Determine if the specified line is defined macro.
     *
     * @param aLine One line string
     * @return true if the specified line is defined macro.
     */
    public static boolean isUserDefinedMacroDefinition(String aLine) {
        // Exactly two parts are required, so "a=b=c" fails, and so does an empty right side, which
        // yields a single part.
        List<String> macro = splitCommand(aLine, '=', true);
        boolean result = false;
        if (2 == macro.size()) {
            result = isMacro(macro.get(0));
        }
        return result;
    }

    /**
     * Determine String is macro or not.
     *
     * @param aString String to determine
     * @return String is macro or not
     */
    public static boolean isMacro(String aString) {
        final char macroChar = '$';

        if (null == aString) {
            return false;
        }

        String macroKey = aString.replace("\t", STRING_SPACE).trim();
        if (macroKey.isEmpty()) {
            return false;
        }

        // indexOf differs from lastIndexOf only when '$' occurs at least twice, as in "$USER1$";
        // with no '$' both are -1.
        if (macroKey.indexOf(macroChar) != macroKey.lastIndexOf(macroChar)) {
            return true;
        }
        return false;
    }

    /**
     * Determine String is already macro definition or not.
     *
     * @param aString String to determine
     * @return String is already macro definition or not.
     */
    public static boolean isInternalVariable(String aString) {
        final char macroPrefix = '$';
        final char macproSuffixStart = '{';
        final char macproSuffixEnd = '}';

        if (null == aString) {
            return false;
        }

        // The length test uses the trimmed string, but the character checks use the untrimmed one,
        // so surrounding whitespace makes the result false. "${x}" is the shortest match; "${}" is
        // rejected.
        if (!aString.trim().isEmpty() && aString.trim().length() > 3) {
            if (aString.charAt(0) == macroPrefix
                    && aString.charAt(1) == macproSuffixStart
                    && aString.charAt(aString.length() - 1) == macproSuffixEnd) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * According to character '_' split string and append prefix string, get a attribute method name
     * begin with "get", and next character of '_' converted to upper character, and remove '_'.
     * For example given: prefixStr is get, aString is this_is_attributes_name_in_config_bean
     * will be return getThisIsAttributesNameInConfigBean.
     *
     * @param aString Specify be converted string.
     * @return getter method name.
     */
    public static String getGetterMethodName(String aString) {
        return getBeanMethodName("get", aString);
    }

    /**
     * According to character '_' split string and append prefix string, get a attribute method name
     * begin with "set", and next character of '_' converted to upper character, and remove '_'.
     * For example given: prefixStr is set, aString is this_is_attributes_name_in_config_bean
     * will be return setThisIsAttributesNameInConfigBean.
     *
     * @param aString Specify be converted string.
     * @return setter method name.
     */
    public static String getSetterMethodName(String aString) {
        return getBeanMethodName("set", aString);
    }

    private static String getBeanMethodName(String aPreStr, String aString) {
        String[] sa = aString.split("_");
        StringBuilder sb = new StringBuilder();
        sb.append(aPreStr);
        for (String token : sa) {
            // Blank parts from doubled underscores are skipped, so "max__check" gives
            // "getMaxCheck"; substring(0, 1) would throw on an empty part.
            if (!token.trim().isEmpty()) {
                sb.append(token.substring(0, 1).toUpperCase());
                sb.append(token
                        .substring(1, token.length()));
            }
        }
        return sb.toString();
    }

    /**
     * According to character '_' split the string, and next character
     * of '_' converted to upper character, and remote '_'. For example:
     * this_is_name_in_config_bean will be thisIsNameInConfigBean.
     *
     * @param aString Specify be converted string.
     * @return bean name.
     */
    public static String getBeanAttributeName(String aString) {
        String[] sa = aString.split("_");
        StringBuilder sb = new StringBuilder();
        // The first part keeps its case. An empty part after it, as in "a__b", makes substring
        // throw; trailing underscores are dropped by split and cause no error.
        sb.append(sa[0]);
        for (int i = 1; i < sa.length; i++) {
            sb.append(sa[i].substring(0, 1).toUpperCase());
            sb.append(sa[i].substring(1, sa[i].length()));
        }
        return sb.toString();
    }

    public static int parseTimeAsInt(String aValue) {
        int result = 0;
        // The result is in seconds, with a lowercase suffix: "2h" gives 7200, "1d" gives 86400,
        // and no suffix means seconds. int arithmetic wraps above 24855 days. An empty or
        // non-numeric value throws NumberFormatException.
        if (aValue.endsWith("d")) {
            result = Integer.parseInt(aValue.substring(0, aValue.length() - 1)) * 24 * 60 * 60;
        } else if (aValue.endsWith("h")) {
            result = Integer.parseInt(aValue.substring(0, aValue.length() - 1)) * 60 * 60;
        } else if (aValue.endsWith("m")) {
            result = Integer.parseInt(aValue.substring(0, aValue.length() - 1)) * 60;
        } else if (aValue.endsWith("s")) {
            result = Integer.parseInt(aValue.substring(0, aValue.length() - 1));
        } else {
            result = Integer.parseInt(aValue);
        }
        return result;
    }

    public static boolean isValidEmail(String aValue) {
        // The pattern is anchored at both ends, and the top-level domain must be two to four
        // letters.
        Pattern mPattern = Pattern.compile("^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$");
        Matcher m = mPattern.matcher(aValue);
        return m.find();
    }

    public static boolean isValidTrap(String aValue) {
        // find() is unanchored, so any value that contains four dot-separated groups of one to
        // three digits passes.
        Pattern mPattern = Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}"
                + "|[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\:[0-9]{1,3}");
        Matcher m = mPattern.matcher(aValue);
        return m.find();
    }

    public static boolean isValidTime(String aValue) {
        // Accepts the forms parseTimeAsInt reads: digits with at most one of d, h, m or s. The
        // digit count is unbounded here, so a value too long for int passes and then throws in
        // parseTimeAsInt.
        Pattern mPattern = Pattern.compile("^([0-9]+[dhms]?)$");
        Matcher m = mPattern.matcher(aValue);
        return m.find();
    }

    public static boolean isMacAddress(String aValue) {
        if (null == aValue) {
            return false;
        }
        aValue = aValue.trim();

        // The length check rejects surrounding text that find() would otherwise accept. Both forms
        // use hex digits in either case with one kind of separator, for example
        // "00:1a:2B:3c:4D:5e".
        if (17 != aValue.length()) {
            return false;
        }

        Pattern macAddressPattern = Pattern.compile("[0-9a-fA-F]{2}:"
                + "[0-9a-fA-F]{2}:[0-9a-fA-F]{2}" + ":[0-9a-fA-F]{2}:"
                + "[0-9a-fA-F]{2}:[0-9a-fA-F]{2}|[0-9a-fA-F]{2}"
                + "-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-"
                        + "[0-9a-fA-F]{2}-[0-9a-fA-F]{2}");
        Matcher m = macAddressPattern.matcher(aValue);

        int nToken = 0;
        while (m.find()) {
            m.group();
            nToken++;
        }

        if (1 != nToken) {
            return false;
        }
        return true;
    }

    public static <T> T getSysProp(String aKey, T aDefaultValue, Class<T> aClass) {
        if (System.getProperties().containsKey(aKey)) {
            try {
                // isAssignableFrom is also true for supertypes, so Number.class or Object.class
                // parse as Long. Boolean.valueOf never fails; any text other than "true", ignoring
                // case, gives false. Other types get the default even when the key is set.
                if (aClass.isAssignableFrom(Long.class)) {
                    return (T) (Long) Long.valueOf(System.getProperty(aKey));
                } else if (aClass.isAssignableFrom(Integer.class)) {
                    return (T) (Integer) Integer.valueOf(System.getProperty(aKey));
                } else if (aClass.isAssignableFrom(Boolean.class)) {
                    return (T) (Boolean) Boolean.valueOf(System.getProperty(aKey));
                } else {
                    return aDefaultValue;
                }
            } catch (Exception ex) {
                logger.warn("get system property error :{}", ex);
                return aDefaultValue;
            }
        }
        return aDefaultValue;
    }

    public static boolean isComment(String aLine) {
        if (null == aLine) {
            return false;
        }
        String line = aLine.replaceAll("\t", STRING_SPACE).trim();
        // Only a '#' as the first non-blank character marks a comment; a '#' later in the line
        // does not.
        if (line.indexOf("#") == 0) {
            return true;
        }
        return false;
    }

    public static String convertProperyToConfigFormat(String aName) {
        if (aName == null) {
            return null;
        }

        String returnStr = aName;

        // The repeated group reports only its last repetition, so each pass converts the rightmost
        // capitalised word and matches again; '_' in the character class lets later passes span
        // words already converted. Example: "maxCheckAttempts" becomes "maxCheck_attempts", then
        // "max_check_attempts". Names with consecutive capitals, such as "xURL", fail the anchored
        // match and come back unchanged.
        Pattern p = Pattern.compile("^[a-z0-9|_]*([A-Z][a-z0-9_|]+)*($)");
        Matcher m = p.matcher(returnStr);
        boolean isFound = m.find();
        String keyword = isFound ? m.group(1) : null;

        while (isFound && null != keyword) {
            // replace() rewrites every occurrence of the word, not only the matched one.
            returnStr = returnStr.replace(keyword, "_" + keyword.toLowerCase());
            m = p.matcher(returnStr);
            isFound = m.find();
            keyword = isFound ? m.group(1) : null;
        }
        return returnStr;

    }

    public static String convertConfigFormatToProperty(String aName) {
        StringBuffer sb = new StringBuffer();

        // This reverses convertProperyToConfigFormat: "max_check_attempts" gives
        // "maxCheckAttempts". Leading empty parts leave sb empty, so the next part is appended
        // unchanged; an empty part later, as in "a__b", makes substring throw.
        String[] strs = aName.split("_");
        for (String str : strs) {
            if (sb.length() != 0) {
                sb.append(str.substring(0, 1).toUpperCase());
                sb.append(str.substring(1, str.length()));
            } else {
                sb.append(str);
            }
        }

        return sb.toString();
    }

    /**
     * Input an definition string and convert to attribute array.
     * @param aDef Object definition string
     * @return Return empty array is the definition attribute array is empty, otherwise
     *         return non empty attribute array.
     */
    public static String[] convertObjectDefToAttributeArray(String aDef) {
        StringReader sr = null;
        BufferedReader br = null;
        List<String> result = new LinkedList<String>();
        String line = null;

        try {
            sr = new StringReader(aDef);
            br = new BufferedReader(sr);

            line = br.readLine();
            if (null == line) {                 // aDef is empty
                return new String[0];
            } else {
                line = line.trim();
            }

            // Only the first line is checked for the "define " header or an opening brace. Later
            // lines are kept unless they are blank or start with "}". Example: "define host {\n
            // host_name x\n}" gives ["host_name x"].
            if (!line.startsWith("define ") && !line.startsWith("{")) {
                result.add(line);
            }

            while (null != (line = br.readLine())) {
                line = line.trim();

                if (!line.startsWith("}") && !line.isEmpty()) {
                    result.add(line);
                }
            }
        } catch (IOException e) {
            // readLine declares IOException, so it is rethrown as an unchecked exception.
            throw new InternalErrorException(e);
        } finally {
            Cleaner.close(br);
            Cleaner.close(sr);
        }

        return result.toArray(new String[0]);
    }

    /**
     * Need to convert Integer as byte, and two letter each byte like one is converted to string 01
     * in hex string.
     */
    public static String getTwoLetterByteValue(byte aByte) {
        // toHexString sign-extends negative bytes to eight digits, so the last two are kept:
        // (byte) -128 gives "ffffff80", returned as "80". 10 gives "a", padded to "0a".
        String byteStr = Integer.toHexString(aByte);
        byteStr = byteStr.toLowerCase();
        switch (byteStr.length()) {
            case 0:
                return "00";
            case 1:
                return "0" + byteStr;
            case 2:
                return byteStr;
            default:
                return byteStr.substring(byteStr.length() - 2);
        }
    }

    public static String joinOIDs(String... aOIDs) {
        // commons-lang join returns null for a null array and writes null elements as empty
        // strings: ("1", "3", "6") gives "1.3.6".
        return StringUtils.join(aOIDs, '.');
    }

    public static String escapeJS(String string) {
        String s = string;
        // CRLF is replaced first so it becomes one "\n" escape, not two. The replacement text
        // "\\\\n" produces a literal backslash followed by n.
        s = s.replaceAll("(\r\n)", "\\\\n");
        s = s.replaceAll("\r", "\\\\n");
        s = s.replaceAll("\n", "\\\\n");
        s = s.replaceAll("\t", "\\\\t");
        return s;
    }

    public static CharSequence toMultilineMarkup(CharSequence s) {
        if (s == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            int newlineCount = 0;
            for (int i = 0; i < s.length(); ++i) {
                char c = s.charAt(i);
                // One newline becomes "<br/>", and two or more become "</p><p>". '\r' is dropped,
                // so "\r\n" counts once. A pending run is written before the next character, and
                // again after the loop for trailing newlines. Example: "a\n\nb" gives "a</p><p>b".
                switch (c) {
                    case '\n':
                        ++newlineCount;
                        break;
                    case '\r':
                        // Ignore
                        break;

                    default: {
                        if (newlineCount == 1) {
                            buffer.append("<br/>");
                        } else if (newlineCount > 1) {
                            buffer.append("</p><p>");
                        }
                        buffer.append(c);
                        newlineCount = 0;
                        break;
                    }
                }
            }
            if (newlineCount == 1) {
                buffer.append("<br/>");
            } else if (newlineCount > 1) {
                buffer.append("</p><p>");
            }
            return buffer;
        }
    }

    public static String arrayToDelimitedString(Object[] arr, String delim) {
        // A null or empty array gives ""; null elements are written as "null".
        if (arr == null || arr.length == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < arr.length; ++i) {
                if (i > 0) {
                    sb.append(delim);
                }
                sb.append(arr[i]);
            }
            return sb.toString();
        }
    }

}
