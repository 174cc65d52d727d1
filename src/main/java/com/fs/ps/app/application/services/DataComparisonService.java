/*
 * Compares two repository models and returns one line per changed leaf property, such as "name
 * changed from a to b".
 */
package com.fs.ps.app.application.services;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import de.danielbechler.diff.ObjectDifferBuilder;
import de.danielbechler.diff.node.DiffNode;

import java.util.ArrayList;
import java.util.List;

public class DataComparisonService {

     public static List<String> getModelDifference(BaseRepositoryModel previousModel, BaseRepositoryModel updatedModel) {

          List<String> differenceList = new ArrayList<>();
          try {
               DiffNode diff = ObjectDifferBuilder.buildDefault().compare(previousModel, updatedModel);
               if (diff.hasChanges()) {
                    diff.visit((node, visit) -> {
                         // Only leaf nodes are listed, so a changed nested object contributes its
                         // changed properties, not itself.
                         if (!node.hasChildren()) {
                              // canonicalGet reads the value at this node's path from each root
                              // model.
                              differenceList.add(node.getPropertyName() + " changed from " + node.canonicalGet(previousModel) + " to " + node.canonicalGet(updatedModel));
                         }
                    });
               }
          } catch (Exception e) {

          }
          // If the comparison throws, the lines gathered so far are returned.
          return differenceList;

     }
}
