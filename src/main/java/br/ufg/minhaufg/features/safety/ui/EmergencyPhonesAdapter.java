/*
 * Lists the emergency phones of each campus, sorted by ascending priority, with each row showing
 * the campus name and a number formatted for display. Tapping a row opens the phone dialer with
 * the raw number already filled in.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.safety.model.EmergencyPhone;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import java.util.ArrayList;

/**
 * Adapter used to display the phones list for every campus
 */

class EmergencyPhonesAdapter extends SortedRecyclerAdapter<EmergencyPhone, EmergencyPhoneViewHolder> {
    /**
     * Passes the given phones list to the base adapter as its items.
     */
    EmergencyPhonesAdapter(Context context, ArrayList<EmergencyPhone> phones) {
        super(context, phones);
    }

    @Override
    public EmergencyPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView;
        rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_security_phones, parent, false);
        return new EmergencyPhoneViewHolder(rowView);
    }

    @Override
    public int compare(EmergencyPhone a, EmergencyPhone b) {
        // Ascending by priority: a phone of priority 1 gives a negative result against one of
        // priority 3, so it comes first. Comparing boxed Integers avoids the overflow that
        // subtracting the two priorities could hit.
        return Integer.valueOf(a.getPriority()).compareTo(Integer.valueOf(b.getPriority()));
    }

    @Override
    protected void bindItemDetails(EmergencyPhoneViewHolder viewHolder, final EmergencyPhone emergencyPhone) {
        // The listener captures the phone passed in, so a tap dials that phone's number.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number entered and leaves placing the call
                // to the user; the raw, unformatted number goes into the tel: URI.
                final Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + emergencyPhone.getNumber()));
                // Android requires this flag when an activity is started from a non-Activity
                // context, which the adapter's context may be.
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(phoneIntent);
            }
        });
    }

    @Override
    protected void bindItem(EmergencyPhoneViewHolder viewHolder, EmergencyPhone emergencyPhone) {
        viewHolder.campusNameView.setText(emergencyPhone.getName());
        // The row shows the formatted number, while the dial intent uses the raw one.
        viewHolder.campusPhoneView.setText(formatPhone(emergencyPhone.getNumber()));
    }

    /**
     * Calls length() on number, so null is not accepted; the length picks the layout. Ten
     * characters: "1122223333" gives "(11) 2222-3333".
     */
    private String formatPhone(String number) {
        final String formatedNumber;
        switch (number.length()) {
            case 10:
                formatedNumber = String.format("(%s) %s-%s",
                        number.substring(0, 2),
                        number.substring(2, 6),
                        number.substring(6, 10));
                break;
            // Eleven characters: the first is dropped, so "01122223333" gives "(11) 2222-3333".
            case 11:
                formatedNumber = String.format("(%s) %s-%s",
                        number.substring(1, 3),
                        number.substring(3, 7),
                        number.substring(7, 11));
                break;
            // Twelve characters: the first is dropped and the digit after the area code stands
            // apart, so "011922223333" gives "(11) 9 2222-3333".
            case 12:
                formatedNumber = String.format("(%s) %s %s-%s",
                        number.substring(1, 3),
                        number.substring(3, 4),
                        number.substring(4, 8),
                        number.substring(8, 12));
                break;
            default:
                // Fewer than ten characters, empty included, give a fixed placeholder; more than
                // twelve are formatted like ten, from the first ten characters only, with the rest
                // ignored.
                if(number.length() < 10) {
                    formatedNumber = "(00) 0000 0000";
                } else {
                    formatedNumber = String.format("(%s) %s-%s",
                            number.substring(0, 2),
                            number.substring(2, 6),
                            number.substring(6, 10));
                }
        }
        return formatedNumber;
    }
}
