/*
 * Mutable holder for one sort option: a numeric id, two text fields and a selection flag, with no
 * logic beyond getters and setters.
 */
package cn.dravadex.app.modules.common.model;

public class SortEntity {
   private int sortID;
   
   private String sortText;
   
   private String titleText;
   
   /**
    * Defaults to false. Nothing here clears other options when one is selected.
    */
   private boolean isSelected;

   public int getSortID() {
      return this.sortID;
   }

   public void setSortID(int value) {
      this.sortID = value;
   }

   public String getSortText() {
      return this.sortText;
   }

   public void setSortText(String value) {
      this.sortText = value;
   }

   public String getTitleText() {
      return this.titleText;
   }

   public void setTitleText(String value) {
      this.titleText = value;
   }

   public boolean isSelected() {
      return this.isSelected;
   }

   public void setSelected(boolean value) {
      this.isSelected = value;
   }
}
