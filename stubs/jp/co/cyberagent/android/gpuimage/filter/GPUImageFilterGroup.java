/*
 * Stand-in for GPUImage's filter group (jp.co.cyberagent.android:gpuimage), which needs OpenGL
 * ES 2.0: see GPUImage. It only holds its filters, in the order they are applied.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
