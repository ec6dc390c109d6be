/*
 * A dialog with two image buttons, one to take a new picture and one to pick an existing one,
 * which reports the choice to the hosting activity. onAttach requires the activity to implement
 * the nested listener interface and stores it. Each button calls the matching listener method and
 * then dismisses the dialog. The title is set when the underlying Dialog is created.
 */
package br.ufg.minhaufg.util.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;

public class CameraOrGalleryDialogFragment extends DialogFragment {

    private OnCameraOrGalleryButtonClickedListener listener;

    public CameraOrGalleryDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_camera_or_gallery_chooser, container);

        View cameraButton = view.findViewById(R.id.take_a_picture_image_button);
        View galleryButton = view.findViewById(R.id.existing_picture_image_button);

        // The listener is assigned in onAttach, which runs before the view is created, so it is
        // set by the time either button can be clicked.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.takePicture();
                CameraOrGalleryDialogFragment.this.dismiss();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.chooseFromGallery();
                CameraOrGalleryDialogFragment.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);

        d.setTitle("Isso é um título");

        return d;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface makes attaching fail at once, not later on
        // a click.
        if (context instanceof OnCameraOrGalleryButtonClickedListener) {
            listener = (OnCameraOrGalleryButtonClickedListener) context;
        } else
            throw new IllegalStateException("Containing Activity must implement OnCameraOrGalleryButtonClickedListener!");
    }

    public interface OnCameraOrGalleryButtonClickedListener {
        void takePicture();
        void chooseFromGallery();
    }
}
