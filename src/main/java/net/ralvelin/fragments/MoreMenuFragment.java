/*
 * No members of its own; the tests show it as the "More" page for Admin and Distributor.
 */
package net.ralvelin.fragments;

import android.support.v4.app.Fragment;

public class MoreMenuFragment extends Fragment {
}
