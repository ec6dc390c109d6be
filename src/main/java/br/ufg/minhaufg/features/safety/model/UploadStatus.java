package br.ufg.minhaufg.features.safety.model;

/**
 * Where a photo upload stands.
 */
public enum UploadStatus {
    UPLOADING,
    FAILED,
    FINISHED,
    DELETING
}
