package com.obrerex.pi;

/**
 * This interface implementing classes will construct the tags where clause dynamically by just passing the tag group size
 */
public interface ITagGroupInput extends ITagInput
{
    /**
     * Sets groupsize of the tags
     * @param groupSize
     */
    public void setGroupSize(int groupSize);

    /**
     * Returns the group of size of the input tags
     * @return
     */
    public int getGroupSize();

    /**
     * Returns the queries for all the tag groups
     * @return
     */
    public String[] getGroupedQueries();
}
