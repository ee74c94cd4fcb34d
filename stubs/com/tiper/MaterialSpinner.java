// Stand-in for the MaterialSpinner view: a plain android.widget.Spinner usable from layout XML.
package com.tiper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MaterialSpinner extends Spinner {
    public MaterialSpinner(Context context, AttributeSet attrs) { super(context, attrs); }
}
