/*
 * Supplies a newly built view on request, taking no arguments.
 */
package hr.telleza.android.adapter;

import android.view.View;

public interface ViewProvider
{
    View createView();
}
