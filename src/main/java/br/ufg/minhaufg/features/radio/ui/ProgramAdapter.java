/*
 * Shows one row per schedule entry: its start time, plus the name and description of the
 * schedule's attraction, with the description collapsed when there is none. The adapter keeps the
 * caller's list by reference. setPrograms swaps that list without notifying, so the caller must
 * call notifyDataSetChanged afterwards.
 */
package br.ufg.minhaufg.features.radio.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.models.firebase.radio.Attraction;
import br.ufg.minhaufg.models.firebase.radio.Schedule;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {

    private List<Schedule> programs;

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        bindProgram(holder, position);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProgramViewHolder(parent, viewType);
    }

    public ProgramAdapter(List<Schedule> programs, Context context) {
        this.programs = programs;
    }

    public ProgramViewHolder createProgramViewHolder(ViewGroup parent, int viewType) {
        View programView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_program, parent, false);
        return new ProgramViewHolder(programView);
    }

    public void bindProgram(ProgramViewHolder holder, int position) {

        Schedule schedule = programs.get(position);
        Attraction attraction = schedule.getAttraction();

        holder.timeView.setText(schedule.getStartAt());
        holder.titleView.setText(attraction.getName());
        holder.descriptionView.setText(attraction.getDescription());

        // Null and empty descriptions both collapse the view with GONE, so the row leaves no blank
        // gap. The else branch restores VISIBLE because a recycled holder may still carry GONE
        // from an earlier row.
        if (attraction.getDescription() == null || attraction.getDescription().equals("")) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * Does not notify the RecyclerView; ProgramFragment.updateList calls notifyDataSetChanged
     * right after this.
     */
    public void setPrograms(List<Schedule> programs) {
        this.programs = programs;
    }

    /**
     * Looks up the three text views once per inflated row, so binding never searches the layout
     * again.
     */
    public static class ProgramViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView titleView;
        TextView descriptionView;

        ProgramViewHolder(View instanceView) {
            super(instanceView);

            timeView = (TextView) instanceView.findViewById(R.id.time);
            titleView = (TextView) instanceView.findViewById(R.id.title);
            descriptionView = (TextView) instanceView.findViewById(R.id.description);
        }
    }
}
