/*
 * Holds one non-null value as its string form, checked in the constructor; isEmpty is true when
 * that string has zero length.
 */
package com.github.fge.uritemplate.vars.values;

public final class ScalarValue
    extends VariableValue
{
    private final String value;

    public ScalarValue(final Object value)
    {
        super(ValueType.SCALAR);
        BUNDLE.checkNotNull(value, "scalar.nullValue");
        this.value = value.toString();
    }

    @Override
    public String getScalarValue()
    {
        return value;
    }

    @Override
    public boolean isEmpty()
    {
        return value.isEmpty();
    }
}
