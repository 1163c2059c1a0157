/*
 * Finds the node with the smallest key in a list.
 */
package app.gl;

import java.util.List;

public class MinFinder {

    public static class Node2 {
        public int value;
        public int key;

        public Node2(int value, int key) {
            this.value = value;
            this.key = key;
        }
    }

    /**
     * Because of <=, ties return the last such node; an empty list fails at get(0).
     */
    public static Node2 findMin(List<Node2> nums) {
        Node2 min = nums.get(0);//以数组第一个元素为最小值
        for (int i = 0; i < nums.size(); i++) {
            if (nums.get(i).key <= min.key)
                min = nums.get(i);
        }
        return min;


    }
}
