import java.applet.AudioClip;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Random;
import javax.swing.JPanel;

/**
 * Main game panel. moveCar here steps one car and resolves its contacts with hills, other cars,
 * the craft, rocks, buildings and the box.
 */
public class MainPanel extends JPanel
    implements Runnable, MouseListener, KeyListener
    , ActionListener, ItemListener, ComponentListener {
    
    /**
     * Number of cars. Every per-car array is indexed 0..Cars−1.
     */
    private int Cars = 8;
    
    private Car [] car;
    private boolean [] carRestoreAlpha;
    private boolean [] carRestoreGanma;
    // whether the car can be controlled
    private boolean [] isCarControl;
    /**
     * Index of the last building and rock each car hit. These are read on every moveCar call to
     * decide when control comes back.
     */
    private int [] carHitBldg;
    private int [] carHitRock;
    private int [] carTransRoll;
    private int [] carLongiRoll;
    /**
     * Per-car mode: 0 running, 1 on a hill, 2 flying.
     */
    private int [] carStatus;

    private double [] carVel;
    private double [] carVY0;
    private double [] carVX;
    private double [] carVY;
    private double [] carVZ;
    private double [] carJumpVX;
    private double [] carJumpVZ;
    private double [] carAlphaV;
    private double [] carBetaV;
    private double [] carGanmaV;
    // car proxy vertices on C.S.of hill[i]
    private Vertex [][] nearCarVtx;
    private int [] carNearHL;
    private int [] carOnHLNo;
    /**
     * Slip wheel centres indexed [car][wheel 0..3][trace point], with point 0 written when a slip
     * starts.
     */
    private double [][][] slipWheelCX;
    private double [][][] slipWheelCY;
    private double [][][] slipWheelCZ;
    private int [] carSlips;
    private int [] firstSlips;

    private Craft craft = new Craft();
    private double craftBetaV;
    private boolean isCraftSpinBeta;
    private boolean isCraftCtrl;
    private double craftVX;
    private double craftVY;
    private double craftVZ;

    private boolean [] isCarSlip;
    private boolean [] isSlipMode;
    private boolean [] isCarSpinning;
    private boolean [] isCarContiBeta;
    private double [] carJumpTime;
    
    private int bldgs;
    private Building [] bldg;
    private Polygon [] polyBldgCar;
    private Box box;
    private Polygon polyBoxCar;
    private Hill [] hill;
        // 当たったか判定用
    private Polygon [] polyAllHl;
    private int rocks;
    private Rock [] rock;
    private Polygon [] polyRockCar;
    /**
     * Base corner x and z of each rock, four per rock, used to push a car out of the rock.
     */
    private int [][] rockBX;
    private int [][] rockBZ;

    private boolean isSound;
    private AudioClip [] car_slip;
    private AudioClip car_car;
    private AudioClip car_rock;

    private static final Random rand = new Random();
    
    /**
     * Moves car _i in _TimeGrain sub-steps, each by _XYZ and rotated by _AngleXYZ (alpha, beta,
     * ganma). It returns at the first collision with another car, the craft, a rock, a building or
     * the box, and the remaining sub-steps are skipped. The result is the contact point truncated
     * to int, or {-1, -1, -1} when nothing was hit.
     */
    int[]
    moveCar(int _i, int _TimeGrain, double [] _XYZ, double [] _AngleXYZ) {
        
        int [] carCollisionXYZ = {-1, -1, -1};
        for (int move=0; move < _TimeGrain; move++) {
            // CarBase移動
            car[_i].CX += _XYZ[0]; car[_i].CY += _XYZ[1]; car[_i].CZ += _XYZ[2];
            // Proxy vertices follow the translation first. They are recomputed again after the
            // rotations, because the hill test below reads the final positions.
            car[_i].carProxyVtxPos();
            if (carTransRoll[_i] != 0) { // carAlpha回転
                if (carRestoreAlpha[_i]) {
                    // Restoring alpha: while more than one step remains, step toward zero.
                    // Otherwise snap to exactly 0 and end the transverse roll. This uses >, so a
                    // remaining angle equal to one step snaps.
                    if (abs(car[_i].carAlpha)>abs(_AngleXYZ[0])) {
                        car[_i].carAlpha = corrAngle180(car[_i].carAlpha + _AngleXYZ[0]);
                    } else {
                        car[_i].carAlpha = 0.0;
                        carAlphaV[_i] = 0.0;
                        carRestoreAlpha[_i] = false;
                        carTransRoll[_i] = 0;
                    }
                } else {
                    if (_AngleXYZ[0] != 0.0) {
                        car[_i].carAlpha = corrAngle180(car[_i].carAlpha + _AngleXYZ[0]);
                    }
                }
                car[_i].carAlphaSum = car[_i].carAlpha + car[_i].carAlphaBase;
                car[_i].carCosAlpha = Math.cos(car[_i].carAlphaSum);
                car[_i].carSinAlpha = Math.sin(car[_i].carAlphaSum);
                // CarCenterのみを移動
                if (carStatus[_i] < 2) {// 飛んでいない時
                    car[_i].carCenterPos();
                }
            }
            if (_AngleXYZ[1] != 0.0) { // carBeta回転
                car[_i].carBeta = corrAngle360(car[_i].carBeta + _AngleXYZ[1]);
                // carのx,z単位ベクトル更新
                car[_i].carVecX = Math.cos(car[_i].carBeta);
                car[_i].carVecZ = -Math.sin(car[_i].carBeta);
            }
            if (carLongiRoll[_i] != 0) { // carGanma回転
                if (carRestoreGanma[_i]) {
                    // Same restore rule as alpha, but with >=, so a remaining angle equal to one
                    // step is applied as a step rather than snapped.
                    if (abs(car[_i].carGanma)>=abs(_AngleXYZ[2])) {
                        car[_i].carGanma = corrAngle180(car[_i].carGanma + _AngleXYZ[2]);
                    } else {
                        car[_i].carGanma = 0.0;
                        carGanmaV[_i] = 0.0;
                        carRestoreGanma[_i] = false;
                        carLongiRoll[_i] = 0;
                    }
                } else {
                    if (_AngleXYZ[2] != 0.0) {
                        car[_i].carGanma = corrAngle180(car[_i].carGanma + _AngleXYZ[2]);
                    }
                }
                car[_i].carGanmaSum = car[_i].carGanma + car[_i].carGanmaBase;
                car[_i].carCosGanma = Math.cos(car[_i].carGanmaSum);
                car[_i].carSinGanma = Math.sin(car[_i].carGanmaSum);
                
                if (carStatus[_i] < 2) {// 飛んでいない時
                    car[_i].carCenterPos();
                }
            }
            car[_i].carProxyVtxPos();
            int useHL = carNearHL[_i];
            // The car is on hill useHL when its proxy vertex, in the hill's coordinates, lies
            // inside the sphere of radius motherR.
            if( distancePP((nearCarVtx[useHL][_i].rx-hill[useHL].CX),
                (nearCarVtx[useHL][_i].ry-hill[useHL].CY),
                (nearCarVtx[useHL][_i].rz-hill[useHL].CZ)) < hill[useHL].motherR) {
                Vertex vtxA4_0 = car[_i].proxyFaces[11].v[2];
                Vertex vtxA4_1 = car[_i].proxyFaces[11].v[1];
                Vertex vtxA4_2 = car[_i].proxyFaces[11].v[0];
                Vertex vtxA4_3 = car[_i].proxyFaces[11].v[3];
                double hHA4_0 = 0., hHA4_1 = 0., hHA4_2 = 0., hHA4_3 = 0.;
                int numbA4State = 0;
                if (polyAllHl[useHL].contains(vtxA4_0.rx, vtxA4_0.rz)) {
                    // Height of the hill sphere surface above this vertex: CY + sqrt(R² − dx² −
                    // dz²). For example R = 500, dx = 300, dz = 0, CY = −400 gives sqrt(160000) −
                    // 400 = 0. A vertex outside the hill outline keeps height 0.
                    hHA4_0 = (Math.sqrt(hill[useHL].motherR*hill[useHL].motherR
                        -(vtxA4_0.rx-hill[useHL].CX)*(vtxA4_0.rx-hill[useHL].CX)
                        -(vtxA4_0.rz-hill[useHL].CZ)*(vtxA4_0.rz-hill[useHL].CZ))
                        + hill[useHL].CY);
                    numbA4State += 1;
                }
                if (polyAllHl[useHL].contains(vtxA4_1.rx, vtxA4_1.rz)) {
                    hHA4_1 = (Math.sqrt(hill[useHL].motherR*hill[useHL].motherR
                        -(vtxA4_1.rx-hill[useHL].CX)*(vtxA4_1.rx-hill[useHL].CX)
                        -(vtxA4_1.rz-hill[useHL].CZ)*(vtxA4_1.rz-hill[useHL].CZ))
                        + hill[useHL].CY);
                    numbA4State += 1;
                }
                if (polyAllHl[useHL].contains(vtxA4_2.rx, vtxA4_2.rz)) {
                    hHA4_2 = (Math.sqrt(hill[useHL].motherR*hill[useHL].motherR
                        -(vtxA4_2.rx-hill[useHL].CX)*(vtxA4_2.rx-hill[useHL].CX)
                        -(vtxA4_2.rz-hill[useHL].CZ)*(vtxA4_2.rz-hill[useHL].CZ))
                        + hill[useHL].CY);
                    numbA4State += 1;
                }
                if (polyAllHl[useHL].contains(vtxA4_3.rx, vtxA4_3.rz)) {
                    hHA4_3 = (Math.sqrt(hill[useHL].motherR*hill[useHL].motherR
                        -(vtxA4_3.rx-hill[useHL].CX)*(vtxA4_3.rx-hill[useHL].CX)
                        -(vtxA4_3.rz-hill[useHL].CZ)*(vtxA4_3.rz-hill[useHL].CZ))
                        + hill[useHL].CY);
                    numbA4State += 1;
                }
                if (numbA4State > 0) { // 底面の頂点が丘の上にある
                    // Midpoint of bottom vertices 2 and 3 is the common origin of the two edge
                    // vectors to vertices 0 and 1.
                    double xVtxA4_02=(vtxA4_2.rx+vtxA4_3.rx)/2.0; 
                    double yVtxA4_02=(hHA4_2+hHA4_3)/2.0;
                    double zVtxA4_02 = (vtxA4_2.rz+vtxA4_3.rz)/2.0;
                    double xVBC = vtxA4_0.rx-xVtxA4_02;
                    double yVBC = hHA4_0-yVtxA4_02;
                    double zVBC = vtxA4_0.rz-zVtxA4_02;
                    double xVBA = vtxA4_1.rx-xVtxA4_02;
                    double yVBA = hHA4_1-yVtxA4_02;
                    double zVBA = vtxA4_1.rz-zVtxA4_02;
                    // Cross product BA × BC, using the hill heights for y, gives the slope normal
                    // under the car.
                    double xNormRgt = zVBC*yVBA - yVBC*zVBA;
                    double zNormRgt = xVBA*yVBC - xVBC*yVBA;
                    double yNormRgt = xVBC*zVBA - xVBA*zVBC;
                    double radiusNV = distancePP(xNormRgt,yNormRgt,zNormRgt);
                    xNormRgt = xNormRgt/radiusNV; // 単位ベクトルを求める
                    yNormRgt = yNormRgt/radiusNV;
                    zNormRgt = zNormRgt/radiusNV;
                    double beta2 = 0.0;
                    // A normal that is straight up or down has no horizontal part, so beta2 would
                    // be undefined and is set to 0.
                    if(abs(yNormRgt) == 1.0) {
                        beta2 = 0.0;
                    } else {
                        // 通常法線ベクトル
                        double sinBeta = distancePP(xNormRgt,0.,zNormRgt);
                        beta2 = aCos(-xNormRgt,sinBeta,-zNormRgt);
                    }
                    // acos of the normal's y component is the tilt from vertical. For example ny =
                    // 0.5 gives π/3.
                    double kk = Math.acos(yNormRgt);  // =α
                    car[_i].angleBase(beta2, kk, xNormRgt, yNormRgt, zNormRgt);
                    car[_i].carProxyVtxPos();
                }
                carStatus[_i] = 1; // 着地モードにしておく
                carOnHLNo[_i] = useHL;
            } else if(carStatus[_i] == 1) {
                // Leaving the hill surface while landed: if even the lowest proxy vertex is above
                // y = 0 the car takes off. Its initial vertical speed is carVel × sin(ganma), for
                // example 10 × sin 30° = 5.
                if(car[_i].lowestCarProxyVtxY > 0.0) {
                    carStatus[_i] = 2;  // 飛ぶモード
                    carJumpTime[_i] =0.0;
                    carVY0[_i] = carVel[_i]*car[_i].carSinGanma;
                } else {
                    // Still on the ground but horizontally outside footR of the hill, so the car
                    // goes back to running mode.
                    if(distancePP((nearCarVtx[useHL][_i].rx-hill[useHL].CX),0.0,
                        (nearCarVtx[useHL][_i].rz-hill[useHL].CZ))
                        > hill[useHL].footR) {
                            carStatus[_i] = 0; // 走っているモード
                    }
                }
            }
            // Car同士の衝突チェック
            int collNums = 0;
            // At most Cars − 1 other cars can be near, so an array of size Cars cannot overflow.
            int [] otherCarNum = new int[Cars];
            for (int otherCar=0; otherCar < Cars; otherCar++) {
                if (otherCar != _i) {
                    // Coarse test: the centres are closer than two maximum car radii. Only those
                    // cars get the face-by-element test.
                    if (distancePP(car[_i].CX - car[otherCar].CX,
                        car[_i].CY - car[otherCar].CY,
                        car[_i].CZ - car[otherCar].CZ) < Car.maxR*2) {
                        otherCarNum[collNums] = otherCar;
                        collNums++;
                    }
                }
            }
            if (collNums != 0) {
                for (int otherCar=0; otherCar < collNums; otherCar++) { 
                    // _i-番目のcarのcollNums個に対しての計算
                    int j = otherCarNum[otherCar];
                    // The 12 proxy faces of car _i are tested against the 18 element spheres of
                    // car j.
                    for (int k=0; k < 12; k++) {
                        Face carProxyFce = car[_i].proxyFaces[k];
                        carProxyFce.setFaceNormal();
                        double [] fcePoint = carProxyFce.getFaceCenter();
                        for (int m=0; m < 18; m++) {
                            // Signed distance of the other car's element centre from this face's
                            // plane. A positive value means the centre is on the side the normal
                            // points to.
                            double signDce = 
                                (car[j].carElemCX[m]-fcePoint[0])*carProxyFce.nx
                                +(car[j].carElemCY[m]-fcePoint[1])*carProxyFce.ny
                                +(car[j].carElemCZ[m]-fcePoint[2])*carProxyFce.nz;
                            if (signDce > 0
                                && distanceHP(carProxyFce.nx, carProxyFce.ny,
                                carProxyFce.nz, fcePoint, car[j].carElemCX[m],
                                car[j].carElemCY[m],car[j].carElemCZ[m])
                                <Car.carElemR[m]) {
                                    
                                // fce&element同士の衝突
                                double changeX = 
                                    car[j].carElemCX[m]-carProxyFce.nx*signDce;
                                double changeY = 
                                    car[j].carElemCY[m]-carProxyFce.ny*signDce;
                                double changeZ = 
                                    car[j].carElemCZ[m]-carProxyFce.nz*signDce;
                                // 面を射影してPolygonを作成
                                int [] szX = new int[carProxyFce.vn];
                                int [] szY = new int[carProxyFce.vn];
                                int [] szZ = new int[carProxyFce.vn];
                                for(int n=0; n < carProxyFce.vn; n++){
                                    // Polygon only takes int coordinates, so face vertices are
                                    // truncated.
                                    szX[n] = (int)carProxyFce.v[n].rx;
                                    szY[n] = (int)carProxyFce.v[n].ry;
                                    szZ[n] = (int)carProxyFce.v[n].rz;
                                }
                                Polygon polyZX = new Polygon(szZ, szX, carProxyFce.vn);
                                Polygon polyXY = new Polygon(szX, szY, carProxyFce.vn);
                                Polygon polyYZ = new Polygon(szY, szZ, carProxyFce.vn);
                                // A face seen edge-on collapses to a line in one axis projection,
                                // so a hit needs the projected point inside the face in any two of
                                // the three projections, not all three.
                                if ((polyXY.contains(changeX, changeY)
                                    && polyYZ.contains(changeY, changeZ))
                                    || (polyYZ.contains(changeY, changeZ)
                                    && polyZX.contains(changeZ, changeX))
                                    || (polyZX.contains(changeZ, changeX)
                                    && polyXY.contains(changeX, changeY))) {
                                    double pclsX = 
                                        car[_i].CX - car[j].CX;
                                    double pclsY = 
                                        car[_i].CY - car[j].CY;
                                    double pclsZ =
                                        car[_i].CZ - car[j].CZ;
                                    // Relative velocity projected onto the line between the
                                    // centres gives the closing speed. For example a relative
                                    // velocity of (3, 0, 4) with centres offset (10, 0, 0) gives
                                    // 30 / 10 = 3.
                                    double pclsVel = (carVX[_i] - carVX[j])*pclsX
                                        + (carVY[_i] - carVY[j])*pclsY
                                        + (carVZ[_i] - carVZ[j])*pclsZ;
                                    pclsVel = pclsVel/ distancePP(pclsX, pclsY, pclsZ);
                                    double interpretVel = abs(pclsVel);
                                    // Which face of car _i was hit decides the roll. Faces 9 and
                                    // 10 set the transverse roll, 7 and 8 the longitudinal one.
                                    // The rate is the angle × speed / 60, so speed 6 on face 9
                                    // gives π/2 × 6 / 60 = π/20 per step.
                                    switch(k){
                                        case 9:
                                        carAlphaV[_i] = Math.PI*0.5*interpretVel/60.0;
                                        carTransRoll[_i] = 1;
                                        break; 
                                        case 10:
                                        carAlphaV[_i] = -Math.PI*0.5*interpretVel/60.0;
                                        carTransRoll[_i] = -1;
                                        break; 
                                        case 7:
                                        carGanmaV[_i] = -Math.PI/8.0*interpretVel/60.0; 
                                        carLongiRoll[_i] = -1;
                                        break;
                                        case 8:
                                        carGanmaV[_i] = Math.PI/8.0*interpretVel/60.0;
                                        carLongiRoll[_i] = 1;
                                        break;
                                    }
                                    // Any car-to-car hit launches car _i, and its upward speed
                                    // comes from the face normal.
                                    carStatus[_i] = 2; // 飛ぶモード
                                    carJumpTime[_i] =0.0;
                                    carVY0[_i] = -carProxyFce.ny*interpretVel;
                                    // Car _i is pushed against the face normal and car j along it
                                    // by the same amount. The full vertex update keeps car _i's
                                    // geometry in step with its new position.
                                    car[_i].CX -= carProxyFce.nx*interpretVel;
                                    car[_i].CY -= carProxyFce.ny*interpretVel;                                        
                                    car[_i].CZ -= carProxyFce.nz*interpretVel;
                                    car[_i].vtxPos(); // そのまま衝き飛ばし
                                    // Hits on elements 6 and 17 spin car j one way, hits on 9 and
                                    // 14 the other way, and any other element leaves its yaw
                                    // unchanged.
                                    switch(m) {
                                        case 17:
                                        case 6:
                                        carBetaV[j] = Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[j] = true;
                                        break;
                                        case 14:
                                        case 9:
                                        carBetaV[j] = -Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[j] = true;
                                        break;
                                        default:
                                    }
                                    // otherCarのCarBase移動
                                    car[j].CX += carProxyFce.nx*interpretVel;
                                    car[j].CY += carProxyFce.ny*interpretVel;
                                    car[j].CZ += carProxyFce.nz*interpretVel;
                                    // Only a car j running on the ground is made to slide. A
                                    // flying or landed car j is just pushed.
                                    if( carStatus[j]==0) {
                                        // 地面を走っている車は横に滑らせる
                                        double slAdd = carBetaV[_i]*
                                            distancePP(changeX-car[_i].CX,
                                            changeY-car[_i].CY, changeZ-car[_i].CZ);
                                        double slAddX = slAdd*car[_i].carVecZ; 
                                        double slAddZ = -slAdd*car[_i].carVecX;
                                        car[j].CX += slAddX; car[j].CZ += slAddZ; 
                                        carVX[j] = carProxyFce.nx*interpretVel +slAddX;
                                        carVZ[j] = carProxyFce.nz*interpretVel + slAddZ;
                                        // Slot 0 of the slip arrays gets the current wheel centres
                                        // as the first point of the slip trace, and both slip
                                        // counters restart.
                                        for (int m2=0;m2 < 4;m2++) {
                                            slipWheelCX[j][m2][0] = car[j].wheelCX[m2];
                                            slipWheelCY[j][m2][0] = car[j].wheelCY[m2];
                                            slipWheelCZ[j][m2][0] = car[j].wheelCZ[m2];
                                        }
                                        isCarSlip[j] = isSlipMode[j] = true;// start slipping of a car[j]
                                        carSlips[j] = 0;
                                        firstSlips[j] = 0;
                                    }
                                    carCollisionXYZ[0] = (int)changeX;
                                    carCollisionXYZ[1] = (int)changeY;
                                    carCollisionXYZ[2] = (int)changeZ;
                                    if (isSound) {
                                        if(distancePP(car[j].CX-craft.CX,craft.CY,
                                            car[j].CZ-craft.CZ) < 2000.0) {
                                                car_slip[j].play();
                                        }
                                        if(distancePP(car[_i].CX-craft.CX,
                                            craft.CY,car[_i].CZ-craft.CZ) < 2000.0) {
                                                car_car.play();
                                        }
                                    }
                                    // Only one collision is handled per call.
                                    return carCollisionXYZ;
                                }
                            }
                        } // end m loop
                    } // end k loop  12個の面についての計算終わり
                }
            } // end if collNums != 0; Car同士の衝突を考える
            // Craft test is only run when the craft centre is within Car.maxR + 160 of this car.
            if (distancePP(craft.CX-car[_i].CX,
                craft.CY-car[_i].CY,craft.CZ-car[_i].CZ)
                < Car.maxR+160) { // Craftのcarbaseが近距離にある
                for (int k=0; k < 20; k++) {
                    // CraftのProxyFace 20面
                    Face carProxyFce = craft.proxyFaces[k];
                    carProxyFce.setFaceNormal();
                    double [] fcePoint = carProxyFce.getFaceCenter();
                    for (int m=0; m < 18; m++) {
                        double signDce = 
                            (car[_i].carElemCX[m]-fcePoint[0])*carProxyFce.nx
                            +(car[_i].carElemCY[m]-fcePoint[1])*carProxyFce.ny
                            +(car[_i].carElemCZ[m]-fcePoint[2])*carProxyFce.nz;
                        if (signDce < 0) {
                            ;
                        } else if (distanceHP(carProxyFce.nx, carProxyFce.ny,
                            carProxyFce.nz, fcePoint, car[_i].carElemCX[m],
                            car[_i].carElemCY[m],car[_i].carElemCZ[m])
                            > Car.carElemR[m]) {
                            ;
                        } else {
                            double changeX = 
                                car[_i].carElemCX[m]-carProxyFce.nx*signDce;
                            double changeY = 
                                car[_i].carElemCY[m]-carProxyFce.ny*signDce;
                            double changeZ = 
                                car[_i].carElemCZ[m]-carProxyFce.nz*signDce;
                            if (judgeHit(carProxyFce, changeX, changeY, changeZ)) {
                                // fce&element同士の衝突
                                double pclsX = craft.CX - car[_i].CX;
                                double pclsY = craft.CY - car[_i].CY;
                                double pclsZ =  craft.CZ - car[_i].CZ;
                                double pclsVelCar = (craftVX - carVX[_i])*pclsX
                                    + (craftVY - carVY[_i])*pclsY
                                    + (craftVZ - carVZ[_i])*pclsZ;
                                pclsVelCar = pclsVelCar/ distancePP(pclsX, pclsY, pclsZ);
                                double interpretVelCar = abs(pclsVelCar);
                                // Here the roll is chosen by the car element index m rather than
                                // by the face index.
                                switch(m){
                                    case 9:
                                    carAlphaV[_i] = Math.PI*0.5*interpretVelCar/60.0;
                                    carTransRoll[_i] = 1;
                                    break; 
                                    case 10:
                                    carAlphaV[_i] = -Math.PI*0.5*interpretVelCar/60.0;
                                    carTransRoll[_i] = -1;
                                    break; 
                                    case 7:
                                    carGanmaV[_i] = -Math.PI/8.0*interpretVelCar/60.0; 
                                    carLongiRoll[_i] = -1;
                                    break;
                                    case 8:
                                    carGanmaV[_i] = Math.PI/8.0*interpretVelCar/60.0;
                                    carLongiRoll[_i] = 1;
                                    break;
                                }
                                carStatus[_i] = 2; // 飛ぶモード
                                carJumpTime[_i] =0.0;
                                carVY0[_i] = -carProxyFce.ny*interpretVelCar;
                                car[_i].CX += carProxyFce.nx*interpretVelCar;
                                car[_i].CY += carProxyFce.ny*interpretVelCar;                                        
                                car[_i].CZ += carProxyFce.nz*interpretVelCar;
                                if( carStatus[_i]==0) {
                                    double slAdd = carBetaV[_i]*
                                        distancePP(changeX-car[_i].CX,
                                        changeY-car[_i].CY, changeZ-car[_i].CZ);
                                    double slAddX = slAdd*car[_i].carVecZ;
                                    double slAddZ = -slAdd*car[_i].carVecX;
                                    car[_i].CX += slAddX; car[_i].CZ += slAddZ;
                                    carVX[_i] = carProxyFce.nx*interpretVelCar + slAddX;
                                    carVZ[_i] = carProxyFce.nz*interpretVelCar + slAddZ;
                                    for (int ms2=0;ms2 < 4;ms2++) {
                                        slipWheelCX[_i][ms2][0] = car[_i].wheelCX[ms2];
                                        slipWheelCY[_i][ms2][0] = car[_i].wheelCY[ms2];
                                        slipWheelCZ[_i][ms2][0] = car[_i].wheelCZ[ms2];
                                    }
                                    isCarSlip[_i] = isSlipMode[_i] = true;// start slipping of a car[_i]
                                    carSlips[_i] = 0;
                                    firstSlips[_i] = 0;
                                }
                                // 当たったCraftの部位に応じて回転させる
                                switch (craft.proxyFaceBelongTo[k]) {
                                    case 1:
                                    double xct1 = craft.mdlX[0];
                                    double zct1 = craft.mdlZ[0];
                                    startSpin(xct1,zct1);
                                    break;
                                    case 2:
                                    double xct2 = craft.mdlX[101];
                                    double zct2 = craft.mdlZ[101];
                                    startSpin(xct2,zct2);
                                    break;
                                    case 3:
                                    craftBetaV = Math.PI/3.0*interpretVelCar/60.0;
                                    isCraftSpinBeta = true;
                                    double xct3 = craft.mdlX[35];
                                    double zct3 = craft.mdlZ[35];
                                    startSpin(xct3,zct3);
                                    break;
                                    case 4 :
                                    craftBetaV = -Math.PI/3.0*interpretVelCar/60.0;
                                    isCraftSpinBeta = true;
                                    double xct4 = craft.mdlX[31];
                                    double zct4 = craft.mdlZ[31];
                                    startSpin(xct4,zct4);
                                }
                                // The craft is driven along the reversed face normal and loses
                                // control until this is cleared elsewhere.
                                craftVX = -carProxyFce.nx*interpretVelCar;
                                craftVY = -carProxyFce.ny*interpretVelCar;
                                craftVZ = -carProxyFce.nz*interpretVelCar;
                                isCraftCtrl = false;
                                carCollisionXYZ[0] = (int)changeX;
                                carCollisionXYZ[1] = (int)changeY;
                                carCollisionXYZ[2] = (int)changeZ;
                                if (isSound){
                                    car_slip[_i].play();
                                    car_car.play();
                                }
                                return carCollisionXYZ;
                            }
                        }
                    } // end m loop
                } // end k loop
            }
            // 車体を含む最初の岩だけを調べる
            for (int m=0;m < rocks;m++) {
                if (polyRockCar[m].contains(car[_i].CX, car[_i].CZ)) {
                    for (int m2=0; m2 < 18; m2++) {
                        for (int k=0; k < rock[m].proxyFs; k++) {
                            Face carProxyFce = rock[m].proxyFaces[k];
                            double [] fcePoint = rock[m].proxyFaceCenter[k];
                            double signDce = 
                                (car[_i].carElemCX[m2]-fcePoint[0])*carProxyFce.nx
                                +(car[_i].carElemCY[m2]-fcePoint[1])*carProxyFce.ny
                                +(car[_i].carElemCZ[m2]-fcePoint[2])*carProxyFce.nz;
                            if (signDce > 0
                                && distanceHP(carProxyFce.nx, carProxyFce.ny,
                                carProxyFce.nz, fcePoint, car[_i].carElemCX[m2],
                                car[_i].carElemCY[m2],car[_i].carElemCZ[m2])
                                <Car.carElemR[m2]) {
                                double changeX = 
                                    car[_i].carElemCX[m2]-carProxyFce.nx*signDce;
                                double changeY = 
                                    car[_i].carElemCY[m2]-carProxyFce.ny*signDce;
                                double changeZ = 
                                    car[_i].carElemCZ[m2]-carProxyFce.nz*signDce;
                                // 面を射影してPolygonを作成
                                int [] szX = new int[carProxyFce.vn];
                                int [] szY = new int[carProxyFce.vn];
                                int [] szZ = new int[carProxyFce.vn];
                                for(int n=0; n < carProxyFce.vn; n++){
                                    szX[n] = (int)carProxyFce.v[n].rx;
                                    szY[n] = (int)carProxyFce.v[n].ry;
                                    szZ[n] = (int)carProxyFce.v[n].rz;
                                }
                                Polygon polyZX = new Polygon(szZ, szX, carProxyFce.vn);
                                Polygon polyXY = new Polygon(szX, szY, carProxyFce.vn);
                                Polygon polyYZ = new Polygon(szY, szZ, carProxyFce.vn);
                                boolean isHit = true;     
                                // Picks the projection in which this face keeps its area. A
                                // vertical face (ny == 0) facing mostly along x is tested in YZ,
                                // one facing mostly along z in XY, and a diagonal one in both. Any
                                // face with a vertical component is tested from above in ZX.
                                if(carProxyFce.ny == 0.0) {
                                    if (abs(carProxyFce.nx) > 0.8) {
                                        if(!polyYZ.contains(changeY,changeZ))
                                            isHit= false;
                                    } else if (abs(carProxyFce.nz) >0.8) {
                                        if(!polyXY.contains(changeX,changeY))
                                            isHit= false;
                                    } else {
                                        if((!polyXY.contains(changeX,changeY))
                                            || (!polyYZ.contains(changeY,changeZ)))
                                            isHit= false;
                                    }
                                } else if(!polyZX.contains(changeZ,changeX))
                                    isHit= false;      
                                if (isHit) {
                                    isCarSlip[_i] = false;
                                    // Speed is clamped to at least 1, so a stopped car still gets
                                    // a nonzero push-out step and nonzero roll rates.
                                    double interpretVel = abs(carVel[_i]);
                                    if(interpretVel < 1.0) {
                                        interpretVel = 1.0;
                                    }
                                    // Gives the same element groups as the building and box
                                    // branches. Elements 0, 1, 7, 8 and 9 roll positive, 4, 5 and
                                    // 14 to 17 roll negative, and the others leave the transverse
                                    // roll as it is.
                                    if (!(m2 < 2 || (m2 > 6 && m2 < 10))) {
                                        if (m2>3 && m2 < 6 || m2 > 13) {
                                            carAlphaV[_i] = -Math.PI*0.25*interpretVel/60.0;
                                            carTransRoll[_i] = -1;
                                        }
                                    } else { 
                                        carAlphaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = 1;
                                    }
                                    // Forward speed is cleared on impact. Elements 9, 13 and 17
                                    // then roll positive and back off at a random speed in (−2,
                                    // 0], while 6, 10 and 14 roll the other way and move on at a
                                    // speed in [0, 2).
                                    carVel[_i] = 0.0;
        
                                    if (m2 == 9 || m2 == 13 || m2 == 17) {
                                        carGanmaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carLongiRoll[_i] = 1;
                                        carVel[_i] = -rand.nextDouble()*2.0;
                                    } else if (m2 == 6 || m2 == 10 || m2 == 14) {
                                        carGanmaV[_i] = -Math.PI*0.25*interpretVel/60.0; 
                                        carLongiRoll[_i] = -1;
                                        carVel[_i] = rand.nextDouble()*2.0;
                                    }
                                    switch(m2) {
                                        case 17:
                                        case 6:
                                        carBetaV[_i] = Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        case 14:
                                        case 9:
                                        carBetaV[_i] = -Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        default:
                                    }
                                    // A flying car reflects its jump velocity about the face
                                    // normal, v − 2(v·n)n. For example n = (1, 0, 0) and v = (5,
                                    // −2, 3) give (−5, −2, 3). The reflected y goes into carVY0
                                    // and the jump time restarts, so a new arc begins.
                                    if (carStatus[_i] == 2) {// 単にvelによる反射
                                        double dotXN =
                                            (carJumpVX[_i]*carProxyFce.nx
                                            + carVY[_i]*carProxyFce.ny 
                                            + carJumpVZ[_i]*carProxyFce.nz);
                                        carVX[_i] = carJumpVX[_i]
                                            -2.0*dotXN*carProxyFce.nx;
                                        carVY0[_i] = carVY[_i]
                                            -2.0*dotXN*carProxyFce.ny;
                                        carVZ[_i] = carJumpVZ[_i]
                                            -2.0*dotXN*carProxyFce.nz; 
                                        carJumpTime[_i] =0.0;
                                    } else {
                                        // 岩の底面頂点が車の底面から出るまで押し戻す（計10回まで）
                                        car[_i].carProxyVtxPos();
                                        int backupam = 0;
                                        // backupam is shared across the four rock base corners, so
                                        // the pushes for all corners together are capped at 10.
                                        // The pre-increment only runs while a corner is still
                                        // inside, so backupam reaches 11 only if the car still
                                        // overlaps after 10 pushes.
                                        for (int m4=0;m4 < 4;m4++) {
                                            int [] szX1 = { (int)car[_i].proxyVertices[12].rx,
                                                (int) car[_i].proxyVertices[13].rx,
                                                (int) car[_i].proxyVertices[14].rx,
                                                (int) car[_i].proxyVertices[15].rx };
                                            int [] szZ1 = { (int)car[_i].proxyVertices[12].rz,
                                                (int) car[_i].proxyVertices[13].rz,
                                                (int) car[_i].proxyVertices[14].rz,
                                                (int) car[_i].proxyVertices[15].rz };
                                            Polygon polyPCW1 = new Polygon(szX1, szZ1,4);
                                            // Pushes the car out along the rock face normal one
                                            // interpretVel step at a time, rebuilding its bottom
                                            // quad from proxy vertices 12 to 15 after each step.
                                            // The loop runs until this rock base corner leaves the
                                            // quad.
                                            while(polyPCW1.contains(rockBX[m][m4],
                                                rockBZ[m][m4]) && ++backupam <= 10){
                                                car[_i].CX += carProxyFce.nx*interpretVel;
                                                car[_i].CY += carProxyFce.ny*interpretVel;
                                                car[_i].CZ += carProxyFce.nz*interpretVel;
                                                car[_i].carProxyVtxPos();
                                                szX1[0]=(int)car[_i].proxyVertices[12].rx;
                                                szX1[1]=(int)car[_i].proxyVertices[13].rx;
                                                szX1[2]=(int)car[_i].proxyVertices[14].rx;
                                                szX1[3]=(int)car[_i].proxyVertices[15].rx;
                                                szZ1[0]=(int)car[_i].proxyVertices[12].rz;
                                                szZ1[1]=(int)car[_i].proxyVertices[13].rz;
                                                szZ1[2]=(int)car[_i].proxyVertices[14].rz;
                                                szZ1[3]=(int)car[_i].proxyVertices[15].rz;
                                                polyPCW1 = new Polygon(szX1, szZ1,4);
                                            }
                                        }
                                        // Still overlapping after 10 pushes, so the car bounces
                                        // off the face and is launched into flight instead of
                                        // being pushed further.
                                        if(backupam > 10) {
                                            double dotXN =
                                                (carVX[_i]*carProxyFce.nx
                                                + carVY[_i]*carProxyFce.ny 
                                                + carVZ[_i]*carProxyFce.nz);
                                            carVX[_i] = carVX[_i]
                                                - 2.0*dotXN*carProxyFce.nx;
                                            carVY0[_i] = carVY[_i]
                                                - 2.0*dotXN*carProxyFce.ny;
                                            carVZ[_i] = carVZ[_i]
                                                - 2.0*dotXN*carProxyFce.nz; 
                                            carStatus[_i] = 2; // 飛ぶモード
                                            carJumpTime[_i] =0.0;
                                        }
                                    }
                                    carCollisionXYZ[0] = (int)changeX;
                                    carCollisionXYZ[1] = (int)changeY;
                                    carCollisionXYZ[2] = (int)changeZ;

                                    isCarContiBeta[_i] = false;
                                    if (isSound && distancePP(rock[m].CX-craft.CX,
                                        craft.CY, rock[m].CZ-craft.CZ) < 2000.0) {
                                        car_rock.play(); 
                                    }
                                    // Control stays off until the car is outside the footprint of
                                    // this rock, the building it last hit and the box.
                                    isCarControl[_i] = false;
                                    carHitRock[_i] = m;
                                    return carCollisionXYZ;
                                }
                            }
                        }
                    } // end m2 loop
                    break;
                } // end if 岩内衝突をなす
            } // end m loop
                   
            // Unlike the rock loop, every building whose footprint contains the car is checked
            // until one is hit.
            for (int m=0;m < bldgs;m++) {
                if (polyBldgCar[m].contains(car[_i].CX, car[_i].CZ)) {
                    for (int m2=0; m2 < 18; m2++) {
                        for (int k=0; k < bldg[m].Fs; k++) {
                            Face carProxyFce = bldg[m].faces[k];
                            double [] fcePoint = bldg[m].faceCenter[k];
                            double signDce = 
                                (car[_i].carElemCX[m2]-fcePoint[0])*carProxyFce.nx
                                +(car[_i].carElemCY[m2]-fcePoint[1])*carProxyFce.ny
                                +(car[_i].carElemCZ[m2]-fcePoint[2])*carProxyFce.nz;
                            if (signDce > 0
                                && distanceHP(carProxyFce.nx, carProxyFce.ny,
                                carProxyFce.nz, fcePoint, car[_i].carElemCX[m2],
                                car[_i].carElemCY[m2],car[_i].carElemCZ[m2])
                                <Car.carElemR[m2]) {
                                    
                                double changeX = 
                                    car[_i].carElemCX[m2]-carProxyFce.nx*signDce;
                                double changeY = 
                                    car[_i].carElemCY[m2]-carProxyFce.ny*signDce;
                                double changeZ = 
                                    car[_i].carElemCZ[m2]-carProxyFce.nz*signDce;
                                // 面を射影してPolygonを作成
                                int [] szX = new int[carProxyFce.vn];
                                int [] szY = new int[carProxyFce.vn];
                                int [] szZ = new int[carProxyFce.vn];
                                for(int n=0; n < carProxyFce.vn; n++){
                                    szX[n] = (int)carProxyFce.v[n].rx;
                                    szY[n] = (int)carProxyFce.v[n].ry;
                                    szZ[n] = (int)carProxyFce.v[n].rz;
                                }
                                Polygon polyZX = new Polygon(szZ, szX, carProxyFce.vn);
                                Polygon polyXY = new Polygon(szX, szY, carProxyFce.vn);
                                Polygon polyYZ = new Polygon(szY, szZ, carProxyFce.vn);
                                boolean isHit = true;     
                                if(carProxyFce.ny==0.0) {
                                    if (abs(carProxyFce.nx) > 0.8) {
                                        if(!polyYZ.contains(changeY,changeZ))
                                            isHit= false;
                                    } else if (abs(carProxyFce.nz) >0.8) {
                                        if(!polyXY.contains(changeX,changeY))
                                            isHit= false;
                                    } else {
                                        if((!polyXY.contains(changeX,changeY))
                                            || (!polyYZ.contains(changeY,changeZ)))
                                            isHit= false;
                                    }
                                } else if(!polyZX.contains(changeZ,changeX))
                                        isHit= false;                       
                                if (isHit) {
                                    isCarSlip[_i] = false;
                                    double interpretVel = abs(carVel[_i]);
                                    if(interpretVel < 1.0) {
                                        interpretVel = 1.0;
                                    }
                                    if(m2 < 2 || (m2 > 6 && m2 < 10)) {
                                        carAlphaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = 1;
                                    } else if(m2 > 3 && m2 < 6 || m2 > 13) {
                                        carAlphaV[_i] = -Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = -1;
                                    }
                                    carVel[_i] = 0.0;
                                    if (m2 == 9 || m2 == 13 || m2 == 17) {
                                        carGanmaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carLongiRoll[_i] = 1;
                                        carVel[_i] = -rand.nextDouble()*2.0;
                                    } else if (m2 == 6 || m2 == 10 || m2 == 14) {
                                        carGanmaV[_i] = -Math.PI*0.25*interpretVel/60.0; 
                                        carLongiRoll[_i] = -1;
                                        carVel[_i] = rand.nextDouble()*2.0;
                                    }
                                    switch(m2) {
                                        case 17:
                                        case 6:
                                        carBetaV[_i] = Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        case 14:
                                        case 9:
                                        carBetaV[_i] = -Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        default:
                                    }
                                    // 壁に沿う向きへ30度向きを変える
                                    if((carProxyFce.v[3].rx-carProxyFce.v[0].rx)*car[_i].carVecX
                                        + (carProxyFce.v[3].rz -carProxyFce.v[0].rz)*car[_i].carVecZ>0.){
                                        car[_i].carBeta = corrAngle360(car[_i].carBeta-Math.PI/6.0);
                                        car[_i].carVecX = Math.cos(car[_i].carBeta);
                                        car[_i].carVecZ = -Math.sin(car[_i].carBeta);
                                    } else {
                                        car[_i].carBeta = corrAngle360(car[_i].carBeta+Math.PI/6.0);
                                        car[_i].carVecX = Math.cos(car[_i].carBeta);
                                        car[_i].carVecZ = -Math.sin(car[_i].carBeta);
                                    }
                                    if (carStatus[_i] == 2) {// 単にvelによる反射
                                        double dotXN =
                                            (carJumpVX[_i]*carProxyFce.nx
                                            + carVY[_i]*carProxyFce.ny 
                                            + carJumpVZ[_i]*carProxyFce.nz);
                                        carVX[_i] = carJumpVX[_i]
                                            -2.0*dotXN*carProxyFce.nx;
                                        carVY0[_i] = carVY[_i]
                                            -2.0*dotXN*carProxyFce.ny;
                                        carVZ[_i] = carJumpVZ[_i]
                                            -2.0*dotXN*carProxyFce.nz;
                                        carJumpTime[_i] = 0.0;
                                    } else {
                                        car[_i].carProxyVtxPos();
                                        int backupam = 0;
                                        // A grounded car is pushed along the wall normal until its
                                        // centre leaves the building footprint, at most 10 steps.
                                        // The 11th attempt means it is still inside, and it then
                                        // bounces into flight.
                                        while(polyBldgCar[m].contains(car[_i].CX,car[_i].CZ)
                                            && ++backupam <= 10){
                                            car[_i].CX += carProxyFce.nx*interpretVel;
                                            car[_i].CY += carProxyFce.ny*interpretVel;
                                            car[_i].CZ += carProxyFce.nz*interpretVel;
                                            car[_i].carProxyVtxPos();
                                        }
                                        if(backupam > 10) {
                                            double dotXN =
                                                (carVX[_i]*carProxyFce.nx
                                                + carVY[_i]*carProxyFce.ny 
                                                + carVZ[_i]*carProxyFce.nz);
                                            carVX[_i] = carVX[_i]
                                                - 2.0*dotXN*carProxyFce.nx;
                                            carVY0[_i] = carVY[_i]
                                                - 2.0*dotXN*carProxyFce.ny;
                                            carVZ[_i] = carVZ[_i]
                                                - 2.0*dotXN*carProxyFce.nz; 
                                            carStatus[_i] = 2; // 飛ぶモード
                                            carJumpTime[_i] =0.0;
                                        }
                                    }
                                    carCollisionXYZ[0] = (int)changeX;
                                    carCollisionXYZ[1] = (int)changeY;
                                    carCollisionXYZ[2] = (int)changeZ;

                                    isCarContiBeta[_i] = false;
                                    if (isSound && distancePP(bldg[m].CX-craft.CX,
                                        craft.CY, bldg[m].CZ-craft.CZ) < 2000.0) {
                                        car_rock.play(); 
                                    }
                                    isCarControl[_i] = false;
                                    carHitBldg[_i] = m;
                                    return carCollisionXYZ;
                                } // end if isHit
                            }
                        }
                    } // end m2 loop
                } // end if 建物内衝突を図る
            } // end m loop
            // The box is handled like a building, with 6 faces, and it also reports the contact
            // point through onBoxAdd.
            if (polyBoxCar.contains(car[_i].CX, car[_i].CZ)) {
                for (int m2=0; m2 < 18; m2++) {
                    for (int k=0; k < 6; k++) {
                        Face carProxyFce = box.mFaces[k];
                        double [] fcePoint = box.mFaceCenter[k];
                        double signDce = 
                            (car[_i].carElemCX[m2]-fcePoint[0])*carProxyFce.nx
                            +(car[_i].carElemCY[m2]-fcePoint[1])*carProxyFce.ny
                            +(car[_i].carElemCZ[m2]-fcePoint[2])*carProxyFce.nz;
                        if (signDce > 0
                            && distanceHP(carProxyFce.nx, carProxyFce.ny,
                            carProxyFce.nz, fcePoint, car[_i].carElemCX[m2],
                            car[_i].carElemCY[m2],car[_i].carElemCZ[m2])
                            <Car.carElemR[m2]) {
                                double changeX = car[_i].carElemCX[m2]-carProxyFce.nx*signDce;
                                double changeY = car[_i].carElemCY[m2]-carProxyFce.ny*signDce;
                                double changeZ = car[_i].carElemCZ[m2]-carProxyFce.nz*signDce;
                                int [] szX = new int[carProxyFce.vn];
                                int [] szY = new int[carProxyFce.vn];
                                int [] szZ = new int[carProxyFce.vn];
                                for(int n=0; n < carProxyFce.vn; n++){
                                    szX[n] = (int)carProxyFce.v[n].rx;
                                    szY[n] = (int)carProxyFce.v[n].ry;
                                    szZ[n] = (int)carProxyFce.v[n].rz;
                                }
                                Polygon polyZX = new Polygon(szZ, szX, carProxyFce.vn);
                                Polygon polyXY = new Polygon(szX, szY, carProxyFce.vn);
                                Polygon polyYZ = new Polygon(szY, szZ, carProxyFce.vn);
                                boolean isHit = true;     
                                if(carProxyFce.ny==0.0) {
                                    if (abs(carProxyFce.nx) > 0.8) {
                                        if(!polyYZ.contains(changeY,changeZ))
                                            isHit= false;
                                    } else if (abs(carProxyFce.nz) >0.8) {
                                        if(!polyXY.contains(changeX,changeY))
                                            isHit= false;
                                    } else {
                                        if((!polyXY.contains(changeX,changeY))
                                            || (!polyYZ.contains(changeY,changeZ)))
                                            isHit= false;
                                    }
                                } else if(!polyZX.contains(changeZ,changeX)){
                                        isHit= false;
                                }                               
                                if (isHit) {
                                    isCarSlip[_i] = false;
                                    double interpretVel = abs(carVel[_i]);
                                    if(interpretVel < 1.0) {
                                        interpretVel = 1.0;
                                    }
                                    if(m2 < 2 || (m2 > 6 && m2 < 10)) {
                                        carAlphaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = 1;
                                    } else if (m2 > 3 && m2 < 6 || m2 > 13) {
                                        carAlphaV[_i] = -Math.PI*0.25*interpretVel/60.0;
                                        carTransRoll[_i] = -1;
                                    }
                                    carVel[_i] = 0.0;
        
                                    if (m2 == 9 || m2 == 13 || m2 == 17) {
                                        carGanmaV[_i] = Math.PI*0.25*interpretVel/60.0;
                                        carLongiRoll[_i] = 1;
                                        carVel[_i] = -rand.nextDouble()*2.0;
                                    } else if (m2 == 6 || m2 == 10 || m2 == 14) {
                                        carGanmaV[_i] = -Math.PI*0.25*interpretVel/60.0; 
                                        carLongiRoll[_i] = -1;
                                        carVel[_i] = rand.nextDouble()*2.0;
                                    }
                                    switch(m2) {
                                        case 17:
                                        case 6:
                                        carBetaV[_i] = Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        case 14:
                                        case 9:
                                        carBetaV[_i] = -Math.PI/3.0*interpretVel/60.0;
                                        isCarSpinning[_i] = true;
                                        break;
                                        default:
                                    }
                                    // 壁に沿う向きへ30度向きを変える
                                    if((carProxyFce.v[3].rx-carProxyFce.v[0].rx)*car[_i].carVecX
                                        + (carProxyFce.v[3].rz -carProxyFce.v[0].rz)*car[_i].carVecZ>0.){
                                        car[_i].carBeta = corrAngle360(car[_i].carBeta-Math.PI/6.0);
                                        car[_i].carVecX = Math.cos(car[_i].carBeta);
                                        car[_i].carVecZ = -Math.sin(car[_i].carBeta);
                                    } else {
                                        car[_i].carBeta = corrAngle360(car[_i].carBeta+Math.PI/6.0);
                                        car[_i].carVecX = Math.cos(car[_i].carBeta);
                                        car[_i].carVecZ = -Math.sin(car[_i].carBeta);
                                    }
                                    if (carStatus[_i] == 2) {// 単にvelによる反射
                                        double dotXN =
                                            (carJumpVX[_i]*carProxyFce.nx
                                            + carVY[_i]*carProxyFce.ny 
                                            + carJumpVZ[_i]*carProxyFce.nz);
                                        carVX[_i] = carJumpVX[_i]
                                            -2.0*dotXN*carProxyFce.nx;
                                        carVY0[_i] = carVY[_i]
                                            -2.0*dotXN*carProxyFce.ny;
                                        carVZ[_i] = carJumpVZ[_i]
                                            -2.0*dotXN*carProxyFce.nz;
                                        carJumpTime[_i] = 0.0;
                                    } else {
                                        car[_i].carProxyVtxPos();
                                        int backupam = 0;
                                        // Same 10-step push-out as for buildings, but against the
                                        // box footprint.
                                        while(polyBoxCar.contains(car[_i].CX,car[_i].CZ)
                                            && ++backupam <= 10){
                                            car[_i].CX += carProxyFce.nx*interpretVel;
                                            car[_i].CY += carProxyFce.ny*interpretVel;
                                            car[_i].CZ += carProxyFce.nz*interpretVel;
                                            car[_i].carProxyVtxPos();
                                        }
                                        if(backupam > 10) {
                                            double dotXN =
                                                (carVX[_i]*carProxyFce.nx
                                                + carVY[_i]*carProxyFce.ny 
                                                + carVZ[_i]*carProxyFce.nz);
                                            carVX[_i] = carVX[_i]
                                                - 2.0*dotXN*carProxyFce.nx;
                                            carVY0[_i] = carVY[_i]
                                                - 2.0*dotXN*carProxyFce.ny;
                                            carVZ[_i] = carVZ[_i]
                                                - 2.0*dotXN*carProxyFce.nz; 
                                            carStatus[_i] = 2; // 飛ぶモード
                                            carJumpTime[_i] =0.0;
                                        }
                                    }
                                    carCollisionXYZ[0] = (int)changeX;
                                    carCollisionXYZ[1] = (int)changeY;
                                    carCollisionXYZ[2] = (int)changeZ;

                                    isCarContiBeta[_i] = false;
                                    onBoxAdd(changeX,changeY,changeZ);
                                    if (isSound && distancePP(box.CX-craft.CX,
                                        craft.CY, box.CZ-craft.CZ) < 2000.0) {
                                        car_rock.play(); 
                                    }
                                    isCarControl[_i] = false;
                                    return carCollisionXYZ;
                                }
                            }
                    }
                } // end m2 loop
            } // end if Box内衝突を図る
        }
        // Control comes back only once the car centre is outside the last hit building, the last
        // hit rock and the box. carHitBldg and carHitRock are read here on every call, even before
        // any hit, so each must already hold a valid index and there must be at least one building
        // and one rock.
        if (!polyBldgCar[carHitBldg[_i]].contains(car[_i].CX, car[_i].CZ)
            && !polyRockCar[carHitRock[_i]].contains(car[_i].CX, car[_i].CZ)
            && !polyBoxCar.contains(car[_i].CX, car[_i].CZ)) {
                isCarControl[_i] = true;
        }
        return carCollisionXYZ;
    }
}
