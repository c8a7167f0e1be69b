/*
 * Blurs a bitmap with a triangle-weighted sliding window: a row pass, then a column pass. The
 * constructor copies the pixels once. Each process call clones that copy, blurs the clone and
 * wraps it in a new ARGB_8888 bitmap, so calls with different radii do not affect one another.
 * blur updates a running sum per channel in constant time per pixel and uses channel for edge
 * clamping.
 */
package com.mellania.ejianli.ui.dailymanager.stackblur;

import android.graphics.Bitmap;

/**
 * 对一张图做 stack blur（三角权重的滑动窗口模糊）：每个像素取半径 radius 内邻近像素的加权平均，
 * 离得越近权重越大，先按行再按列各做一遍。
 * 构造时复制原图的像素，之后原图被回收也不影响 process。
 */
public class StackBlurManager {

    private int width;
    private int height;
    private int[] pixels;

    public StackBlurManager(Bitmap image) {
        width = image.getWidth();
        height = image.getHeight();
        pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * 返回按 radius（像素）模糊后的新图，radius 小于 1 时返回原图的副本。
     */
    public Bitmap process(int radius) {
        // Cloning keeps the stored pixels unblurred for later calls.
        int[] result = pixels.clone();
        if (radius >= 1) {
            blur(result, radius, true);
            blur(result, radius, false);
        }
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * horizontal 为 true 时逐行模糊，否则逐列。四个通道（A、R、G、B）分别计算，越界的位置取边缘像素。
     * 位置 x 的加权和为 sum = Σ (radius + 1 - |i|) * v[x + i]（i 从 -radius 到 radius），
     * 右移一位时减去左半边（含中心）之和 sumOut，加上右半边（含新中心）之和 sumIn。
     */
    private void blur(int[] pix, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // Total of all weights: for radius 2 they are 1,2,3,2,1, summing to 9 = (2+1)^2. The
        // average therefore stays within 0..255 and fits its 8 bits.
        int divisor = (radius + 1) * (radius + 1);
        int[] line = new int[length];
        int[] out = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * width : l;
            for (int i = 0; i < length; i++) {
                line[i] = pix[start + i * step];
                // Reset because the four channels are OR-ed into out below.
                out[i] = 0;
            }
            for (int shift = 0; shift <= 24; shift += 8) {
                int sum = 0;
                int sumOut = 0;
                int sumIn = 0;
                for (int i = -radius; i <= radius; i++) {
                    int v = channel(line, i, shift);
                    sum += (radius + 1 - Math.abs(i)) * v;
                    if (i <= 0) {
                        sumOut += v;
                    } else {
                        sumIn += v;
                    }
                }
                // sumOut covers offsets -radius..0 and sumIn covers 1..radius+1. Moving one step
                // right lowers each left weight by one and raises each right weight by one.
                sumIn += channel(line, radius + 1, shift);
                for (int x = 0; x < length; x++) {
                    out[x] |= (sum / divisor) << shift;
                    sum += sumIn - sumOut;
                    sumOut += channel(line, x + 1, shift) - channel(line, x - radius, shift);
                    sumIn += channel(line, x + radius + 2, shift) - channel(line, x + 1, shift);
                }
            }
            for (int i = 0; i < length; i++) {
                pix[start + i * step] = out[i];
            }
        }
    }

    /**
     * Clamps the index to the line's ends, e.g. index -2 reads line[0], then returns the 8-bit
     * channel at shift.
     */
    private static int channel(int[] line, int index, int shift) {
        if (index < 0) {
            index = 0;
        } else if (index >= line.length) {
            index = line.length - 1;
        }
        return (line[index] >>> shift) & 0xff;
    }
}
