package com.vb.mcpk.datamodels;

/**
 * One page of the community tutorial: a drawable and its text.
 */
public class WalkThroughDataModel {

    public int imageRes;

    public String text;

    public WalkThroughDataModel(int imageRes, String text) {
        this.imageRes = imageRes;
        this.text = text;
    }
}
