/*
 * Wraps a JobsModel and hands its fields to a list row under display names, turning the status and
 * effective codes into a label and a clickable flag.
 */
package com.ixnotix.electricitytohire.jobs;

public class JobsViewModel {
    public JobsViewModel(JobsModel model) {
        this.model = model;
    }

    public JobsModel getModel() {
        return model;
    }

    public void setModel(JobsModel model) {
        this.model = model;
    }

    public JobsModel model;

    public String getTitle() {
        return model.title;
    }

    public String getSubtitle() {
        return model.time;
    }

    public String getBody0() {
        return model.company;
    }

    public String getBody1() {
        return model.location;
    }

    public String getRtTitle() {
        return model.salary;
    }

    /**
     * Status codes 0 to 3 map to labels; any other code, or a non-numeric one, leaves the empty
     * string. An effective value of "2" replaces the label with its own.
     */
    public String getRmSubtitle() {
        String result = "";
        try {
            switch (Integer.parseInt(model.status)) {
                case 0:
                    result = "已接受";
                    break;
                case 1:
                    result = "已接受";
                    break;
                case 2:
                    result = "已拒绝";
                    break;
                case 3:
                    result = "待接受";
                    break;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (model.effective.equals("2"))
            return "已过期";
        return result;
    }

    /**
     * True only when status parses to 3 and effective is "1"; a non-numeric status throws before
     * effective is checked, so the result is false.
     */
    public boolean isClickable() {
        boolean result = false;
        boolean isEffective = false;
        try {
            result = Integer.parseInt(model.status) == 3;
            isEffective = model.effective.equals("1");
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result && isEffective;

    }
}
