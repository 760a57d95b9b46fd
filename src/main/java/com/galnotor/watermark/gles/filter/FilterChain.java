package com.galnotor.watermark.gles.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The filters applied to the picture, in the order they are added.
 */
public class FilterChain extends GPUImageFilterGroup {

    public void add(GPUImageFilter filter) {
        addFilter(filter);
    }
}
