/*
 * Connects PhotosUploadFragment's uploadedPhotosGrid field to the RecyclerView with id
 * uploaded_photos_grid in the given view, and clears it again on unbind.
 */
package br.ufg.minhaufg.util.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.ufg.minhaufg.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PhotosUploadFragment_ViewBinding<T extends PhotosUploadFragment> implements Unbinder {
  protected T target;

  public PhotosUploadFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the view is missing; the string names the field in that error.
    target.uploadedPhotosGrid = Utils.findRequiredViewAsType(source, R.id.uploaded_photos_grid, "field 'uploadedPhotosGrid'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.uploadedPhotosGrid = null;

    this.target = null;
  }
}
