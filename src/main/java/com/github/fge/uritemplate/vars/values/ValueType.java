package com.github.fge.uritemplate.vars.values;

import com.github.fge.uritemplate.expression.ExpressionType;
import com.github.fge.uritemplate.render.ListRenderer;
import com.github.fge.uritemplate.render.MapRenderer;
import com.github.fge.uritemplate.render.StringRenderer;
import com.github.fge.uritemplate.render.ValueRenderer;

/**
 * Variable types
 *
 * <p>A given variable may be a scalar value, an array or a map.</p>
 *
 * @see VariableValue
 */
public enum ValueType
{
    /**
     * Each constant picks its own renderer, so adding a value type means adding a constant with
     * its own selectRenderer() body.
     */
    SCALAR("scalar")
            {
                @Override
                public ValueRenderer selectRenderer(final ExpressionType type)
                {
                    return new StringRenderer(type);
                }
            },

    ARRAY("list")
            {
                @Override
                public ValueRenderer selectRenderer(final ExpressionType type)
                {
                    return new ListRenderer(type);
                }
            },

    MAP("map")
            {
                @Override
                public ValueRenderer selectRenderer(final ExpressionType type)
                {
                    return new MapRenderer(type);
                }
            };

    private final String label;

    ValueType(final String label)
    {
        this.label = label;
    }

    /**
     * Prints the label given to the constructor, not the constant name: ARRAY prints as "list".
     */
    @Override
    public String toString()
    {
        return label;
    }

    /**
     * Every call returns a new renderer bound to the given expression type; none is shared between
     * calls.
     */
    public abstract ValueRenderer selectRenderer(final ExpressionType type);
}
