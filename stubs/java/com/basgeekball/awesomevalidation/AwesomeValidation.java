// Stand-in for AwesomeValidation (awesome-validation is served by no registry here): regex rules
// on EditTexts; a field whose whole text does not match a rule shows that rule's message as its
// error.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<Object[]> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        rules.add(new Object[]{activity.findViewById(viewId), Pattern.compile(regex), activity.getString(errMsgId)});
    }

    /** True only when every rule passes. */
    public boolean validate() {
        for (Object[] rule : rules) {
            ((EditText) rule[0]).setError(null);
        }
        boolean valid = true;
        for (Object[] rule : rules) {
            EditText field = (EditText) rule[0];
            if (!((Pattern) rule[1]).matcher(field.getText()).matches()) {
                if (field.getError() == null) {
                    field.setError((String) rule[2]);
                }
                valid = false;
            }
        }
        return valid;
    }
}
