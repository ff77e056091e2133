/*
 * Holds a level's number, cost and reward; note the constructor takes cost before reward.
 */
package com.torlevio.gg.pojos;

public class LevelInfo
{
    public int number;
    public int reward;
    public int cost;

    public LevelInfo(int number, int cost, int reward)
    {
        this.number = number;
        this.cost = cost;
        this.reward = reward;
    }
}
