/*
 * Stand-in for the maker's indoor map SDK (com.bramerel.map.mapxusmap), which can't be had here:
 * the indoor map's camera building and floor, and its floor change listeners. selectFloor is the
 * host's floor selection.
 */
package com.bramerel.map.mapxusmap.api.map;

import com.bramerel.map.mapxusmap.api.map.model.CameraPosition;
import com.bramerel.map.mapxusmap.api.map.model.IndoorBuilding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BramerelMap {

    private final List<OnFloorChangeListener> onFloorChangeListeners = new CopyOnWriteArrayList<>();
    private String buildingId;
    private String floor;

    public CameraPosition getCameraPosition() {
        return new CameraPosition(buildingId, floor);
    }

    public void addOnFloorChangeListener(OnFloorChangeListener listener) {
        onFloorChangeListeners.add(listener);
    }

    public void removeOnFloorChangeListener(OnFloorChangeListener listener) {
        onFloorChangeListeners.remove(listener);
    }

    /**
     * Moves the camera to the building's floor and tells the listeners.
     */
    public void selectFloor(String buildingId, String floor) {
        this.buildingId = buildingId;
        this.floor = floor;
        IndoorBuilding building = new IndoorBuilding(buildingId);
        for (OnFloorChangeListener listener : onFloorChangeListeners) {
            listener.onFloorChange(building, floor);
        }
    }

    public interface OnFloorChangeListener {
        void onFloorChange(IndoorBuilding indoorBuilding, String floor);
    }
}
