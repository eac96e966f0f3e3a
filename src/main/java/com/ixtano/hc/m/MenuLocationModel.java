/*
 * Stores the menu ball's left, top and right pixel offsets, with getters and setters for JSON
 * mapping and a Builder for code. Coordinates that are never set stay 0.
 */
package com.ixtano.hc.m;

/**
 * Saved position of the floating menu ball in pixels; a fastjson bean so it can be kept as JSON.
 */
public class MenuLocationModel {

    private int left;
    private int top;
    private int right;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public static class Builder {
        /**
         * build returns this same instance every time, so calling a setter on the builder after
         * build changes the model already handed out.
         */
        private final MenuLocationModel model = new MenuLocationModel();

        public Builder setLeft(int left) {
            model.left = left;
            return this;
        }

        public Builder setTop(int top) {
            model.top = top;
            return this;
        }

        public Builder setRight(int right) {
            model.right = right;
            return this;
        }

        public MenuLocationModel build() {
            return model;
        }
    }
}
