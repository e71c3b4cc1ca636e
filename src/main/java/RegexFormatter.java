import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter whose value is the field's text. Only text that the whole pattern matches is a value,
 * and an edit that would break the pattern is refused as it is typed.
 */
public class RegexFormatter extends DefaultFormatter {

    private Pattern pattern;

    public RegexFormatter(String regex) {
        pattern = Pattern.compile(regex);
        setAllowsInvalid(false);
        setOverwriteMode(false);
        setCommitsOnValidEdit(true);
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        if (!pattern.matcher(text).matches()) {
            throw new ParseException(text, 0);
        }
        return text;
    }
}
