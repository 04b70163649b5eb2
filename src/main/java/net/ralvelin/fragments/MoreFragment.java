/*
 * No members of its own; the tests show it as the Retailer's "More" tab page.
 */
package net.ralvelin.fragments;

import android.support.v4.app.Fragment;

public class MoreFragment extends Fragment {
}
