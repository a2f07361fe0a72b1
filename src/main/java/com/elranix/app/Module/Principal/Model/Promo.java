package com.elranix.app.Module.Principal.Model;

/**
 * One prize slot of the roulette wheel.
 */
public class Promo {

    /**
     * The reward the server assigns; the spin stops on the slot whose id matches the prize.
     */
    private int membershipRewardId;

    private String name;

    /**
     * The wheel position of this slot, taken from RuletaInit.getGrades() at the prize's index.
     */
    private float grade;

    /**
     * URL of the prize's image; null until setImage is called.
     */
    private String image;

    public Promo(int membershipRewardId, String name, float grade) {
        this.membershipRewardId = membershipRewardId;
        this.name = name;
        this.grade = grade;
    }

    public int getMembershipRewardId() {
        return membershipRewardId;
    }

    public String getName() {
        return name;
    }

    public float getGrade() {
        return grade;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
