/*
 * Holds one equation of a linear system in the form pivot = constant + sum of coefficient times
 * variable, with the terms kept in an ArrayLinkedVariables. Rows are filled by
 * createRowGreaterThan or createRowLowerThan. getPivotCandidate picks a variable to solve for, and
 * setPivot rewrites the row around it. The row is then simplified by folding in final variables
 * through removeVariable, or by substituting another row's definition through updateFromRow. When
 * no terms remain, either of these last two marks the row solved and sets the system's finished
 * flag.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A row of the linear system.
 * <p>
 * Rows can be updated or added to each other to remove a variable from them.
 */
public class LinearRow {

    /**
     * The variable this row is solved for; it stays null until setPivot runs.
     */
    public LinearVariable variable = null;
    /**
     * The constant on the right-hand side. The create methods keep it non-negative by flipping
     * signs.
     */
    public float constant = 0f;
    public final ArrayList variables = new ArrayList();
    /**
     * Set only by removeVariable or updateFromRow, once no terms are left.
     */
    public boolean solved = false;
    /**
     * Coefficients owned by this row. The row passes itself in so the list can refer back to it.
     */
    public final ArrayLinkedVariables rowVariables;

    public LinearRow(EventBuilder event) {
        rowVariables = new ArrayLinkedVariables(this, event);
    }

    public final void addSingleError(LinearSystem system, int constant) {
        rowVariables.add(system.getVariable(constant), 1f);
        rowVariables.add(system.getVariable(constant), -1f);
    }

    /**
     * A negative value is made positive and all three signs are flipped, so the constant stays
     * non-negative. Example: value 5 gives constant 5 with coefficients -1, +1, +1. Value -5 gives
     * constant 5 with +1, -1, -1. A zero value leaves the constant untouched.
     */
    public final void createRowGreaterThan(LinearVariable linearConstraint, LinearVariable linearVariable, LinearVariable linearVariableForConstant, int value) {
        boolean runtimeNegativeConstantError = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                runtimeNegativeConstantError = true;
            }
            this.constant = (float)value;
        }
        if (!runtimeNegativeConstantError) {
            this.rowVariables.add(linearConstraint, -1f);
            this.rowVariables.add(linearVariable, 1f);
            this.rowVariables.add(linearVariableForConstant, 1f);
        } else {
            this.rowVariables.add(linearConstraint, 1f);
            this.rowVariables.add(linearVariable, -1f);
            this.rowVariables.add(linearVariableForConstant, -1f);
        }
    }

    /**
     * Works like createRowGreaterThan but gives the third variable the opposite sign. Example:
     * value 3 gives constant 3 with -1, +1, -1, and value -3 gives constant 3 with +1, -1, +1.
     */
    public final void createRowLowerThan(LinearVariable linearConstraint, LinearVariable linearVariable, LinearVariable linearVariableForConstant, int value) {
        boolean runtimeNegativeConstantError = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                runtimeNegativeConstantError = true;
            }
            this.constant = (float)value;
        }
        if (!runtimeNegativeConstantError) {
            this.rowVariables.add(linearConstraint, -1f);
            this.rowVariables.add(linearVariable, 1f);
            this.rowVariables.add(linearVariableForConstant, -1f);
        } else {
            this.rowVariables.add(linearConstraint, 1f);
            this.rowVariables.add(linearVariable, -1f);
            this.rowVariables.add(linearVariableForConstant, 1f);
        }
    }

    /**
     * Applies the same rules as getPivotCandidate with no single variable excluded.
     */
    public LinearVariable pickPivot(boolean[] removedPivots) {
        return this.getPivotCandidate(removedPivots, null);
    }

    /**
     * True only when the row has no pivot, a zero constant and no terms at all.
     */
    public boolean isEmpty() {
        return this.variable == null && this.constant == 0f && this.rowVariables.count() == 0;
    }

    /**
     * Scans every term and keeps only negative coefficients on variables of type 3 or 4. Among
     * those it returns the most negative, or null if none qualify. Example: terms -0.5 on a type-3
     * variable, -2 on a type-4 variable and -3 on a type-1 variable return the type-4 variable,
     * since type 1 is never eligible.
     */
    public final LinearVariable getPivotCandidate(boolean[] anyWayError_or_isError, LinearVariable anyWayEnter) {
        LinearVariable returnEnter = null;
        float currentCoefficient_or_indexInNums;
        LinearVariable currentVariable;
        float minimizedMask_or_currentDrop = 0f;
        int count = this.rowVariables.count();
        // the variable of type 3 or 4 with the most negative coefficient wins
        for (int i = 0; i < count; ++i) {
            currentCoefficient_or_indexInNums = this.rowVariables.getCoefficient(i);
            if (currentCoefficient_or_indexInNums < 0f) {
                currentVariable = this.rowVariables.getVariable(i);
                // A null array excludes nothing by index. Otherwise a variable is skipped when the
                // array is true at its index, and the given variable is always skipped.
                if ((anyWayError_or_isError == null || !anyWayError_or_isError[currentVariable.index]) && currentVariable != anyWayEnter) {
                    int type = currentVariable.type;
                    if ((type == 3 || type == 4) && currentCoefficient_or_indexInNums < minimizedMask_or_currentDrop) {
                        minimizedMask_or_currentDrop = currentCoefficient_or_indexInNums;
                        returnEnter = currentVariable;
                    }
                }
            }
        }
        return returnEnter;
    }

    /**
     * Rewrites the row so that the given variable becomes its pivot.
     */
    public final void setPivot(LinearVariable linearVariableForError) {
        LinearVariable enterVariable = this.variable;
        // An existing pivot goes back into the terms with coefficient -1 and its id is reset to
        // -1, so the equation reads 0 = constant + terms before the new pivot is solved for.
        if (enterVariable != null) {
            this.rowVariables.add(enterVariable, -1f);
            enterVariable.id = -1;
            this.variable = null;
        }
        // The new pivot's term is removed, and its coefficient is negated because the term moves
        // to the left-hand side.
        float pivotCoefficient = this.rowVariables.removeVariable(linearVariableForError, true) * -1f;
        this.variable = linearVariableForError;
        // A divisor of 1 would change nothing, so normalisation is skipped.
        if (pivotCoefficient == 1f) {
            return;
        }
        constant /= pivotCoefficient;
        var currentNode = rowVariables.head;
        var count = 0;
        // Divides the constant and every remaining coefficient by the divisor. Example: constant 6
        // with the pivot term at -2 gives divisor 2, constant 3 and halved coefficients. The size
        // cap bounds the walk along the nextIndices chain.
        while (currentNode != -1 && count < rowVariables.size) {
            rowVariables.coefficients[currentNode] = rowVariables.coefficients[currentNode] / pivotCoefficient;
            currentNode = rowVariables.nextIndices[currentNode];
            ++count;
        }
    }

    /**
     * Has an effect only for final variables, whose value is known.
     */
    public final void removeVariable(LinearSystem system, LinearVariable variable, boolean readOnlyValue) {
        if (variable.isFinal) {
            // The term coefficient times value moves into the constant. Example: coefficient 2 and
            // value 4 add 8. When readOnlyValue is set, the variable also drops its record of this
            // row.
            var value = rowVariables.coefficientOf(variable);
            constant += variable.value * value;
            rowVariables.removeVariable(variable, readOnlyValue);
            if (readOnlyValue) {
                variable.removeFromRow(this);
            }
            if (rowVariables.count() == 0) {
                solved = true;
                system.finished = true;
            }
        }
    }

    /**
     * Substitutes another row's definition of its pivot into this row.
     */
    public void updateFromRow(LinearSystem system, LinearRow row, boolean readOnlyValue) {
        // Takes this row's coefficient a on the other row's pivot, then removes that term.
        var accumulatedCoefficient = rowVariables.coefficientOf(row.variable);
        rowVariables.removeVariable(row.variable, readOnlyValue);
        var rowCount = row.rowVariables.count();
        for (int i = 0; i < rowCount; i++) {
            var column = row.rowVariables.getVariable(i);
            var coefficient = row.rowVariables.coefficientOf(column);
            // Each of the other row's terms is added scaled by a, and a times its constant is
            // added to this constant. Example: y = 1 + 2x with x = 3 + z gives y = 7 + 2z.
            rowVariables.addVariable(column, coefficient * accumulatedCoefficient, readOnlyValue);
        }
        constant += (accumulatedCoefficient * row.constant);
        if (readOnlyValue) {
            row.variable.removeFromRow(this);
        }
        // Unlike removeVariable, this marks the row solved only when it has a pivot.
        if (variable != null && rowVariables.count() == 0) {
            this.solved = true;
            system.finished = true;
        }
    }

    /**
     * Prints pivot = constant ± terms, using "0" for a missing pivot. Zero coefficients are
     * skipped, a coefficient of 1 is shown without its number, and "0.0" is printed when nothing
     * else was. Example: pivot x, zero constant and terms -1 a, 2.5 b print "x = - a + 2.5 b".
     */
    @Override
    public String toString() {
        String mainStr = this.variable == null ? "0" : String.valueOf(this.variable);
        var stringBuilder = mainStr + " = ";
        boolean present = false;
        if (constant != 0f) {
            stringBuilder = stringBuilder + constant;
            present = true;
        }
        var counted = rowVariables.count();
        for (var i = 0; i < counted; ++i) {
            var entry = rowVariables.getVariable(i);
            if (entry != null) {
                var coefficient = rowVariables.getCoefficient(i);
                if (coefficient != 0f) {
                    var entrySymbol = entry.toString();
                    if (!present) {
                        if (coefficient < 0f) {
                            stringBuilder = stringBuilder + "- ";
                            coefficient *= -1f;
                        }
                    } else {
                        if (coefficient > 0f) {
                            stringBuilder = stringBuilder + " + ";
                        } else {
                            stringBuilder = stringBuilder + " - ";
                            coefficient *= -1f;
                        }
                    }
                    if (coefficient == 1f) {
                        stringBuilder = stringBuilder + entrySymbol;
                    } else {
                        stringBuilder = stringBuilder + coefficient + " " + entrySymbol;
                    }
                    present = true;
                }
            }
        }
        if (!present) {
            stringBuilder = stringBuilder + "0.0";
        }
        return stringBuilder;
    }
}
