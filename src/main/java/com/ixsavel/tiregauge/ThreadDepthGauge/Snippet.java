/*
 * Holds only an empty main method, so running this class does nothing.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

public class Snippet
{
    public static void main(String[] args)
    {
    }
}
