/*
 * Orders file-browser entries for MediaFileList. Folders always come before files whatever the
 * direction, and folders are compared by collated name. Files are compared according to the
 * owner's sortType: 0 by name, 1 by size, 2 by last-modified time. sortType and sortAscending are
 * read on every comparison, so changing them on the owner affects the next sort.
 */
package com.lantalia.mediaplayer;

import java.text.Collator;
import java.util.Comparator;

final class ListItemComparator implements Comparator {
   /**
    * Created for the default locale at construction, so names follow locale-aware order rather
    * than raw character order.
    */
   private final Collator collator;
   final MediaFileList owner;

   ListItemComparator(MediaFileList owner) {
      this.owner = owner;
      this.collator = Collator.getInstance();
   }

   @Override
   public final int compare(Object o1, Object o2) {
      MediaFileRouter first = (MediaFileRouter)o1;
      MediaFileRouter second = (MediaFileRouter)o2;
      int result = 0;
      // There are three cases: both entries are folders, exactly one is a folder, or both are
      // files.
      if(!first.isDirectory() || !second.isDirectory()) {
         if(first.isDirectory() || second.isDirectory()) {
            // Folders are listed before files
            if(first.isDirectory() && !second.isDirectory()) {
               result = -1;
            } else if(!first.isDirectory() && second.isDirectory()) {
               result = 1;
            }
         } else {
            result = 0;
            // Any sortType other than 0, 1 or 2 leaves result at 0, so all files compare as equal.
            switch(this.owner.sortType) {
            case 0:
               String firstName = first.getName();
               String secondName = second.getName();
               if(this.owner.sortAscending) {
                  result = this.collator.compare(firstName, secondName);
               } else {
                  result = this.collator.compare(secondName, firstName);
               }
               break;
            case 1:
               long otherSize;
               long size;
               // Descending order swaps the operands instead of negating the result. Example:
               // sizes 10 and 20 give -1 in ascending order and 1 in descending order.
               if(this.owner.sortAscending) {
                  size = first.getFileSize();
                  otherSize = second.getFileSize();
                  if(size > otherSize) {
                     result = 1;
                  } else if(size < otherSize) {
                     result = -1;
                  }
               } else {
                  size = second.getFileSize();
                  otherSize = first.getFileSize();
                  if(size > otherSize) {
                     result = 1;
                  } else if(size < otherSize) {
                     result = -1;
                  }
               }
               break;
            case 2:
               long otherModified;
               long modified;
               // This is the same operand swap as the size case, applied to last-modified times.
               // Equal times give 0.
               if(this.owner.sortAscending) {
                  modified = first.getLastModified();
                  otherModified = second.getLastModified();
                  if(modified > otherModified) {
                     result = 1;
                  } else if(modified < otherModified) {
                     result = -1;
                  }
               } else {
                  modified = second.getLastModified();
                  otherModified = first.getLastModified();
                  if(modified > otherModified) {
                     result = 1;
                  } else if(modified < otherModified) {
                     result = -1;
                  }
               }
            }
         }
      } else {
         // Two folders are ordered by name whatever sortType says, still honouring sortAscending.
         String firstName = first.getName();
         String secondName = second.getName();
         if(this.owner.sortAscending) {
            result = this.collator.compare(firstName, secondName);
         } else {
            result = this.collator.compare(secondName, firstName);
         }
      }

      return result;
   }
}
