/*
 * Groups three optional order services, declare, insurance and localService, each a
 * PlaceItemService. Each getter returns the stored object or null when that part was never set, so
 * callers must check each one before reading it.
 */
package com.renletra.geekbuying.entities.response;

public class PlaceService {
    private PlaceItemService declare;
    private PlaceItemService insurance;
    private PlaceItemService localService;

    public PlaceItemService getDeclare() {
        return declare;
    }

    public PlaceItemService getInsurance() {
        return insurance;
    }

    public PlaceItemService getLocalService() {
        return localService;
    }

    public void setDeclare(PlaceItemService declare) {
        this.declare = declare;
    }

    public void setInsurance(PlaceItemService insurance) {
        this.insurance = insurance;
    }

    public void setLocalService(PlaceItemService localService) {
        this.localService = localService;
    }
}
