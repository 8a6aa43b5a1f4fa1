/*
 * A solution validation rule that does nothing: init ignores its target, and validate returns null
 * for every task name and target.
 */
package com.melvatra.solution.model.objects.solution;

import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.guide.objects.ValidationRule;
import com.melvatra.guide.objects.ValidationRuleException;

public class SolutionValidator extends ValidationRule {

    public void init(Object targetObject) {

    }

    public ValidationOutcome[] validate(String taskName, Object objectTarget)
            throws ValidationRuleException {
        return null;
    }
}
