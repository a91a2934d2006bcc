/*
 * Read-only view of a JobsModel that the adapter binds from. Each getter returns the model's field
 * as it is.
 */
package com.ixnotix.electricitytohire.notification.jobs;

public class JobsViewModel {
    JobsModel model;

    public JobsViewModel(JobsModel model) {
        this.model = model;
    }

    public String getTitle() {
        return model.title;
    }

    public String getSubtitle() {
        return model.subtitle;
    }

    public String getBody() {
        return model.body;
    }
}
