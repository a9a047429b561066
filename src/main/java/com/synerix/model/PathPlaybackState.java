package com.synerix.model;

/**
 * Result of playback operation. Status is used to indicate the level of success or failure of playback. See the
 * PathPlaybackStatus definitions for details.
 */
public class PathPlaybackState extends Update {

    /**
     * Starts from PathPlaybackStatus.INITIAL, so getStatus is non-null before any playback.
     */
    public static final PathPlaybackState INITIAL = new PathPlaybackState(PathPlaybackStatus.INITIAL);

    private final PathPlaybackStatus status;

    public PathPlaybackStatus getStatus() {
        return status;
    }

    public PathPlaybackState(final PathPlaybackStatus status) {
        this.status = status;
    }

    @Override
    public void updateDataModel(DataModelHolder dataModel) {
        // Each playback result replaces the previous one.
        dataModel.pathPlaybackStateModel.update(this);
    }
}
