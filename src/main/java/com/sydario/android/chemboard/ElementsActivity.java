/*
 * Activity whose createFragment returns a new ElementsBoardFragment on each call.
 */
package com.sydario.android.chemboard;

import android.support.v4.app.Fragment;

import com.sydario.android.chemistry.fragments.ElementsBoardFragment;

public class ElementsActivity extends SingleFragmentActivity{
    @Override
    protected Fragment createFragment(){
        return new ElementsBoardFragment();
    }
}
