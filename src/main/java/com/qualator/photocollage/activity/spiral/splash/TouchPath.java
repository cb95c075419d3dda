/*
 * Records a touch-drawn stroke as an Android Path while also keeping each recorded end point in a
 * list and a running bounding box of those points. moveTo and quadTo draw through the superclass
 * and then record their end point, addPoint records without drawing, and reset clears path, list
 * and bounds together. Stroke width, step size, sample rate, brush mode and edge style are plain
 * settings held with the path for whoever renders or samples it.
 */
package com.qualator.photocollage.activity.spiral.splash;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class TouchPath extends Path
{
    private float strokeWidth = 30.0f;
    private int stepSize = 1;
    private int sampleRate = 1;
    private int brushMode = 1;
    private int edgeStyle = 1;

    private final List <PointF> points = new ArrayList <>();

    // Bounding box of the path; -1 marks an unset minimum
    float minX = -1;
    float minY = -1;
    float maxX = 0;
    float maxY = 0;

    /**
     * Widens the box by one point. A minimum only moves for a non-negative value below it, so
     * while minX or minY is still -1 this never sets it; after reset, addPoint(5, 5) leaves both
     * minimums at -1 and raises both maximums to 5.
     */
    public void extendBounds (float x, float y)
    {
        if (x < minX && x >= 0)
        {
            minX = x;
        }
        else if (x > maxX)
        {
            maxX = x;
        }

        if (y < minY && y >= 0)
        {
            minY = y;
        }
        else if (y > maxY)
        {
            maxY = y;
        }
    }

    public int getSampleRate ()
    {
        return sampleRate;
    }

    public int getStepSize ()
    {
        return stepSize;
    }

    public float getStrokeWidth ()
    {
        return strokeWidth;
    }

    public void setSampleRate (int sampleRate)
    {
        this.sampleRate = sampleRate;
    }

    public void setStepSize (int stepSize)
    {
        this.stepSize = stepSize;
    }

    public void setStrokeWidth (float strokeWidth)
    {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void moveTo (float x, float y)
    {
        super.moveTo (x, y);
        points.add(new PointF(x, y));

        // The first recorded point replaces the -1 markers, and the later else-if then lifts the
        // maximum as well, so after reset moveTo(10, 20) leaves the box at 10..10 by 20..20.
        if (minX == -1)
        {
            minX = x;
        }

        if (minY == -1)
        {
            minY = y;
        }

        if (x < minX)
        {
            minX = x;
        }
        else if (x > maxX)
        {
            maxX = x;
        }

        if (y < minY)
        {
            minY = y;
        }
        else if (y > maxY)
        {
            maxY = y;
        }
    }

    @Override
    public void quadTo (float x1, float y1, float x2, float y2)
    {
        super.quadTo (x1, y1, x2, y2);
        // Only the end point is stored and bounded; the control point (x1, y1) shapes the curve
        // but is not recorded.
        points.add(new PointF(x2, y2));

        if (minX == -1)
        {
            minX = x2;
        }

        if (minY == -1)
        {
            minY = y2;
        }

        if (x2 < minX)
        {
            minX = x2;
        }
        else if (x2 > maxX)
        {
            maxX = x2;
        }

        if (y2 < minY)
        {
            minY = y2;
        }
        else if (y2 > maxY)
        {
            maxY = y2;
        }
    }

    @Override
    public void reset ()
    {
        super.reset ();
        points.clear ();
        minX = -1;
        minY = -1;
        maxX = 0;
        maxY = 0;
    }

    public int getBrushMode ()
    {
        return brushMode;
    }

    public void setBrushMode (int brushMode)
    {
        this.brushMode = brushMode;
    }

    public int getEdgeStyle ()
    {
        return edgeStyle;
    }

    public void setEdgeStyle (int edgeStyle)
    {
        this.edgeStyle = edgeStyle;
    }

    /**
     * Records a sampled touch point without drawing to it.
     */
    public void addPoint (float x, float y)
    {
        points.add(new PointF(x, y));
        extendBounds(x, y);
    }
}
